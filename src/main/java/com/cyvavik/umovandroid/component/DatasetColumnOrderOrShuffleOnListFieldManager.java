/*
 * Builds one permutation of option indices in doOrder and applies it alike to the parallel lists
 * of identifiers, values and object ids, so matching entries stay together. doOrder must run
 * before the getters; until then the order is empty and each getter returns an empty list.
 */
package com.cyvavik.umovandroid.component;

import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Puts the options of a list field in the order it shows them: by the dataset column the field
 * names for ordination (numbers by value, other text alphabetically), or shuffled when the field
 * names none, so no option is favoured by its position.
 */
public class DatasetColumnOrderOrShuffleOnListFieldManager {

    private final Field field;
    private final List<String> identifiers;
    private final List<String> values;
    private final List<String> objectsIds;
    private final List<String> orderColumnValues;
    /**
     * Original indices in display order, shared by all three getters.
     */
    private final List<Integer> order = new ArrayList<>();

    public DatasetColumnOrderOrShuffleOnListFieldManager(Field field, List<String> identifiers, List<String> values, List<String> objectsIds,
                                                         List<String> orderColumnValues, List<List<String>> externalValuesList) {
        this.field = field;
        this.identifiers = identifiers;
        this.values = values;
        this.objectsIds = objectsIds;
        this.orderColumnValues = orderColumnValues;
    }

    public void doOrder() {
        // Cleared so a second call starts over; without an ordination column each call shuffles
        // again.
        order.clear();
        // The count comes from identifiers; the other lists and orderColumnValues need at least as
        // many entries.
        for (int i = 0; i < identifiers.size(); i++) {
            order.add(i);
        }
        if (TextUtils.isEmpty(field.getFieldOrdinationOnGrid())) {
            Collections.shuffle(order);
        } else {
            // Collections.sort is stable, so options with equal column values keep their original
            // order.
            Collections.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer first, Integer second) {
                    return compareColumnValues(orderColumnValues.get(first), orderColumnValues.get(second));
                }
            });
        }
    }

    /**
     * Numbers compare by value, so "9" comes before "10", whereas as text "10" would come first.
     * If either side is not a number, null or empty, parseDouble throws and both compare as text
     * ignoring case.
     */
    private int compareColumnValues(String first, String second) {
        String a = first == null ? "" : first;
        String b = second == null ? "" : second;
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    public List<String> getOrderedIdentifiers() {
        return reorder(identifiers);
    }

    public List<String> getOrderedValues() {
        return reorder(values);
    }

    public List<String> getOrderedObjectsIds() {
        return reorder(objectsIds);
    }

    private List<String> reorder(List<String> list) {
        List<String> ordered = new ArrayList<>();
        for (Integer index : order) {
            ordered.add(list.get(index));
        }
        return ordered;
    }
}
