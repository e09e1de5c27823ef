/*
 * Abstract base for building item SQL for one section. It owns the StringBuilder that subclasses
 * fill and supplies reusable fragments: the select list, joins to ITEMGROUP, MASTERGROUP and
 * ADDITIONALITEMINFO, criteria text, and the ORDER BY choice. The section's show-items validation
 * expression is looked up once in the constructor. Whether it is turned into SQL is decided each
 * time by thereIsValidationExpressionOnShowItems, which returns false when cache ids are present
 * or only item tags are wanted, and otherwise defers to ItemService.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomSelectCriteriaItemClauseOrderByModel;
import com.cyvavik.umovandroid.model.FilterOperatorInModel;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.util.SqlTextFormatter;

import java.util.List;

public abstract class CustomCriteriaItem {

	private Context context;
	private ValidationExpressionVO validationExpressionVO;
	private Section section;
	private StringBuilder sql;
	private ValidationExpressionWhenShowItemsCriteria validationExpressionCriteria;
	private ItemService itemService;
	private boolean retrieveOnlyByItemTags;
	/**
	 * When non-empty, these ids switch off the expression filter, and createItemCacheIdsStatement
	 * turns them into an I.id IN condition.
	 */
	private List<Long> itemCacheIds;

	public CustomCriteriaItem(Context context, Section section, boolean retrieveOnlyByItemTags, List<Long> itemCacheIds) {
		this.context = context;
		this.section = section;
		this.sql = new StringBuilder();
		this.retrieveOnlyByItemTags = retrieveOnlyByItemTags;
		// The lookup uses the section's id, so section must not be null when the object is built.
		this.validationExpressionVO = ExpressionsController.getInstance(context).getValidationExpressionsOnShowItems(this.section.getId());
		this.validationExpressionCriteria = new ValidationExpressionWhenShowItemsCriteria(context);
		this.itemService = new ItemService(this.context);

		this.itemCacheIds = itemCacheIds;
	}

	private String getInnerJoinWithItemGroupAndLeftJoinMasterGroupStatement() {
		StringBuilder sb = new StringBuilder();
		sb.append("inner join ITEMGROUP IG ON I.groupId = IG.id ")
				.append("left join MASTERGROUP MG ON I.masterGroupId = MG.id ");

		return sb.toString();
	}

	protected boolean thereIsItemCacheIds() {
		return itemCacheIds != null && itemCacheIds.size() > 0;
	}

	/**
	 * The model only carries the four arguments. Ordering by the ids received from a contains
	 * expression wins when the section asks for it and the expression filter is active, and an
	 * empty result falls back to orderByWithoutGrouping. Otherwise the grouping flag chooses
	 * between the two given clauses. The section checked is the argument, not the field.
	 */
	public String addClauseOrderByInQuery(Section section, boolean isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags,
                                          String orderByWithGrouping, String orderByWithoutGrouping, TaskExecutionManager taskExecutionManager) {

		CustomSelectCriteriaItemClauseOrderByModel model = createCustomSelectCriteriaItemClauseOrderByModel(section, isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags,
				orderByWithGrouping, orderByWithoutGrouping);

		if (model.getSection().itemsOrderedByIdsFromContainsExpression() && thereIsValidationExpressionOnShowItems()) {
			String orderBy = addOrderByReceivedIdsOrder(validationExpressionVO, taskExecutionManager);

			if (orderBy.isEmpty()) {
				return model.getOrderByWithoutGrouping();
			} else {
				return orderBy;
			}

		} else if (model.isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags()) {
			return model.getOrderByWithGrouping();
		} else {
			return model.getOrderByWithoutGrouping();
		}
	}

	/**
	 * The inner join drops items without an info row for that section and location. The left join
	 * keeps them, with AII.info null. Both forms supply the AII alias that getStartSQLStatement
	 * selects.
	 */
	protected String addInnerOrLeftJoinWithAdditionalItemInfo(long sectionIdRelatedToAdditionalItemInfo, long locationId, boolean retrieveOnlyItemsWithInfo) {

		if (retrieveOnlyItemsWithInfo) {
			return "inner join ADDITIONALITEMINFO AII on I.id == AII.itemId and AII.sectionId = " + sectionIdRelatedToAdditionalItemInfo + " and AII.locationId = "
					+ locationId + " ";
		} else {
			return "left join ADDITIONALITEMINFO AII on I.id == AII.itemId and AII.sectionId = " + sectionIdRelatedToAdditionalItemInfo + " and AII.locationId = "
					+ locationId + " ";
		}
	}

	/**
	 * Returns "" when the expression yields no IN filter model. addClauseOrderByInQuery reads that
	 * empty string as the cue to fall back.
	 */
	protected String addOrderByReceivedIdsOrder(ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskExecutionManager) {

		String s = "";

		FilterOperatorInModel filterOperatorInModel = validationExpressionCriteria.getFilterOperatorInModel(validationExpressionVO, taskExecutionManager);

		if (filterOperatorInModel != null) {
			s = SqlTextFormatter.Companion.formatSqlToOrderByReceivedIdsOrder(filterOperatorInModel.getFilter(), filterOperatorInModel.getIds());
		}

		return s;
	}

	protected CustomSelectCriteriaItemClauseOrderByModel createCustomSelectCriteriaItemClauseOrderByModel(Section section,
			boolean isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags, String orderByWithGrouping, String orderByWithoutGrouping) {
		CustomSelectCriteriaItemClauseOrderByModel model = new CustomSelectCriteriaItemClauseOrderByModel();
		model.setSection(section);
		model.setItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags);
		model.setOrderByWithGrouping(orderByWithGrouping);
		model.setOrderByWithoutGrouping(orderByWithoutGrouping);
		return model;
	}

	/**
	 * With no column list, mandatory comes from SI.mandatory only when the section links items one
	 * by one (type 0). For other types or a null section it is the constant 0, and only if
	 * includeMandatory is set. Every result selects AII.info, so the query also needs the
	 * ADDITIONALITEMINFO join.
	 */
	protected String getStartSQLStatement(String[] columnList, Section section, boolean includeMandatory) {

		String sql = "";

		if (columnList == null || columnList.length == 0) {
			sql = "SELECT DISTINCT I.*, AII.info as additionalInfo ";

			if (section != null && section.getTypeLinkItems() == 0) {
				if (includeMandatory) {
					sql = "SELECT DISTINCT I.*, SI.mandatory as mandatory, AII.info as additionalInfo ";
				}
			} else {
				if (includeMandatory) {
					sql = "SELECT DISTINCT I.*, 0 as mandatory, AII.info as additionalInfo ";
				}
			}
		} else {

			sql = "SELECT DISTINCT ";

			boolean containsMandatoryColumn = false;

			// Example: {"I.id", "SI.mandatory"} builds "SELECT DISTINCT I.id, SI.mandatory as
			// mandatory, ". Trimming the last two characters and appending the info column gives
			// "SELECT DISTINCT I.id, SI.mandatory as mandatory,AII.info as additionalInfo ".
			for (String column : columnList) {
				if (column.equalsIgnoreCase("SI.mandatory")) {
					sql += column + " ";
					sql += "as mandatory, ";
					containsMandatoryColumn = true;
				} else {
					sql += column + ", ";
				}
			}

			if (containsMandatoryColumn) {
				// Drops the trailing ", " left by the loop. When "0 as mandatory " is appended
				// instead, there is no trailing comma to drop.
				sql = sql.substring(0, sql.length() - 2);
			} else {
				if (includeMandatory) {
					sql += "0 as mandatory ";
				} else {
					sql = sql.substring(0, sql.length() - 2);
				}
			}

			sql += ",AII.info as additionalInfo ";
		}

		return sql;
	}

	protected boolean thereIsValidationExpressionOnShowItems() {

		// Cache ids take precedence: with them the SQL adds no expression filter at all.
		if (thereIsItemCacheIds()) {
			return false;
		}

		if (!retrieveOnlyByItemTags && itemService.shouldUseValidationExpressionFilterOnSQL(validationExpressionVO, TaskExecutionManager.getInstance())) {
			return true;
		} else {
			return false;
		}
	}

	protected String addCriteria(Criteria criteria) {
		String sql = "";
		if (criteria != null) {
			sql = "AND (" + criteria.toString() + ") ";
		}
		return sql;
	}

	protected String addGroupDescriptionAndSubgroupDescriptionOnSelectWhenItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(
			boolean addGroupDescriptionAndSubgroupDescriptionOnSelectWhenItemGroupingBySubgroup) {

		String sql = "";
		if (addGroupDescriptionAndSubgroupDescriptionOnSelectWhenItemGroupingBySubgroup) {
			// The IG and MG aliases here require the joins from
			// addInnerJoinWithItemGroupAndLeftJoinMasterGroup in the same query.
			sql += ", IG.description as itemGroupDescription, MG.description as masterGroupDescritpion ";
		}
		return sql;
	}

	protected String addInnerJoinWithItemGroupAndLeftJoinMasterGroup(boolean addInnerJoinWithItemGroupAndLeftJoinMasterGroup) {
		// The inner join to ITEMGROUP drops items whose group row is missing. The left join to
		// MASTERGROUP keeps items without a master group.
		return addInnerJoinWithItemGroupAndLeftJoinMasterGroup ? getInnerJoinWithItemGroupAndLeftJoinMasterGroupStatement() : "";
	}

	protected String createItemCacheIdsStatement() {
		// Builds the I.id IN condition from itemCacheIds. It is meant for use only when
		// thereIsItemCacheIds is true.
		return new Criteria("I.id", "IN", itemCacheIds).toString() + " ";
	}

	public String createValueStatementWithExpression() {
		return validationExpressionCriteria.createValueStatementWithExpression(validationExpressionVO, TaskExecutionManager.getInstance(), section);
	}

	public StringBuilder getSql() {
		// Returns the live builder, not a copy. Subclasses append to it in their constructors and
		// read it back in toString.
		return sql;
	}
}
