/*
 * Stores TimeWorkIntervals rows in the TIMEWORKINTERVALS table. A row is identified by its
 * sequence together with its date, but the two public helpers, deleteBySequence and
 * retrieveBySequence, filter on sequence alone. Date, hours, type, description and
 * timeWithoutExecution are kept as strings, and traveledDistance is kept as a double.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.TimeWorkIntervals;

public class TimeWorkIntervalsDAO extends DAO<TimeWorkIntervals> {

    public TimeWorkIntervalsDAO(Context context) {
        super("TIMEWORKINTERVALS", context);
    }

    @Override
    protected TimeWorkIntervals readFromCursor(Cursor cursor) {
        TimeWorkIntervals timeWorkIntervals = new TimeWorkIntervals();
        // Sequence is read as an int, which matches the int parameters of the sequence helpers
        // below.
        timeWorkIntervals.setSequence(             cursor.getInt(    cursor.getColumnIndexOrThrow("sequence")));
        timeWorkIntervals.setAgentId(              cursor.getLong(   cursor.getColumnIndexOrThrow("agentId")));
        timeWorkIntervals.setDate(                 cursor.getString( cursor.getColumnIndexOrThrow("date")));
        timeWorkIntervals.setInitialHour(          cursor.getString( cursor.getColumnIndexOrThrow("initialHour")));
        timeWorkIntervals.setFinalHour(          cursor.getString( cursor.getColumnIndexOrThrow("finalHour")));
        timeWorkIntervals.setType(                 cursor.getString( cursor.getColumnIndexOrThrow("type")));
        timeWorkIntervals.setDescription(          cursor.getString( cursor.getColumnIndexOrThrow("description")));
        timeWorkIntervals.setTraveledDistance(     cursor.getDouble( cursor.getColumnIndexOrThrow("traveledDistance")));
        timeWorkIntervals.setTimeWithoutExecution( cursor.getString( cursor.getColumnIndexOrThrow("timeWithoutExecution")));
        return timeWorkIntervals;
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(TimeWorkIntervals timeWorkIntervals) {
        // Both parts must match, so sequence 3 on one date and sequence 3 on another date are
        // separate rows.
        return new Criteria("sequence", timeWorkIntervals.getSequence()).and("date", timeWorkIntervals.getDate());
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(TimeWorkIntervals timeWorkIntervals, ContentValues values) {
        // agentId is written but is not part of the match key, so intervals of two agents with the
        // same sequence and date match the same row.
        values.put("sequence",             timeWorkIntervals.getSequence());
        values.put("agentId",              timeWorkIntervals.getAgentId());
        values.put("date",                 timeWorkIntervals.getDate());
        values.put("initialHour",          timeWorkIntervals.getInitialHour());
        values.put("finalHour",            timeWorkIntervals.getFinalHour());
        values.put("type",                 timeWorkIntervals.getType());
        values.put("description",          timeWorkIntervals.getDescription());
        values.put("traveledDistance",     timeWorkIntervals.getTraveledDistance());
        values.put("timeWithoutExecution", timeWorkIntervals.getTimeWithoutExecution());
    }

    /**
     * Only sequence is tested, so if sequence 3 is stored for two dates, both rows are deleted;
     * the DataResult returned by delete is discarded.
     */
    public void deleteBySequence(int timeWorkId){
        this.delete(new Criteria("sequence", timeWorkId));
    }

    public TimeWorkIntervals retrieveBySequence(int timeWorkId) {
        // Like deleteBySequence, this ignores the date; when several dates share the sequence,
        // only the first row of the result is returned.
        return this.retrieve(new Criteria("sequence", timeWorkId)).getFirstElementFromQueryResult();
    }

}
