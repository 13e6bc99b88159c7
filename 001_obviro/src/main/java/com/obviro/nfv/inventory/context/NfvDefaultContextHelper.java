/*
 * Base for the NFV context helpers. initializeContext stores the data context and user id, and
 * subclasses read that context in getContextCriterion to build a Hibernate restriction. getJoinSQL
 * escapes the parent id and fills a shared subquery template, so each subclass supplies only table
 * and column names. The remaining methods return null or a fixed constant.
 */
package com.obviro.nfv.inventory.context;

import com.obviro.redcell.container.context.ConstraintType;
import com.obviro.redcell.container.context.DomainConstraintType;
import com.obviro.redcell.container.context.IContextCriterionHelper;
import com.obviro.redcell.container.context.IDataContext;
import com.obviro.redcell.rci.inventory.base.InvFilterCriteriaBaseNPC;

import java.util.List;
import java.util.Map;

import org.hibernate.criterion.Criterion;

public class NfvDefaultContextHelper implements IContextCriterionHelper{

	private static final long serialVersionUID = -5838236541596758656L;
	protected IDataContext dataContext;
	protected String userOid;
	
	/**
	 * Placeholders, in order, are: selected id column, link table, parent column and parent id.
	 * {alias} is left for Hibernate to replace with the root entity's SQL alias.
	 */
	private static String SQL_JOIN = "{alias}.id IN (SELECT %s FROM %s a WHERE a.%s = '%s')";

	@Override
	public void initializeContext(IDataContext context, String userOID) {
		this.dataContext = context;
		this.userOid = userOID;		
	}

	@Override
	public InvFilterCriteriaBaseNPC getContextFilter() {
		return null;
	}
	
	@Override
	public InvFilterCriteriaBaseNPC getContextFilter(
			Map<String, List<String>> contextItems) {
		return null;
	}

	@Override
	public Criterion getContextCriterion() {
		return null;
	}
	
	/**
	 * Arguments are reordered to fit the template. For example, (t, c, f, x) gives {alias}.id IN
	 * (SELECT c FROM t a WHERE a.f = 'x'), and a value a'b is written as 'a''b'.
	 */
	protected String getJoinSQL(String entityTable, String oidColumn, String fkColumn, String vimOID){
		return String.format(SQL_JOIN, oidColumn, entityTable, fkColumn, escapeSqlLiteral(vimOID));
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	protected static String escapeSqlLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public String[] getSupportedContextEntityTypes() {
		return null;
	}

	@Override
	public ConstraintType getConstraintType() {
		return ConstraintType.CRITERION;
	}

	public DomainConstraintType getDomainConstraintType() {
		return DomainConstraintType.NONE;
	}

	public StringBuilder getSQLConstraint(String tableName, String oidColumnName) {
		return null;
	}


}
