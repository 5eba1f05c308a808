/*
 * Extends Hibernate's SQLCriterion so that raw SQL fragments can name tables by criteria alias in
 * braces. When the fragment is rendered, each {alias} is swapped for the SQL alias Hibernate
 * generated for it.
 */
package com.alvavan.framework.persistence.hibernate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.SQLCriterion;

/**
 * 
 * 因为Hibernate的SQLCriterion 的 toSqlString 里用的是criteriaQuery的方法，所以不用写表缩写 但因为CompositeCriterion里的实现，所以数据库对象一定要使用{}<br>
 * 例：SQLCriterionExt condition = new SQLCriterionExt("{grade}.end_grade = ?");new CompositeCriterion,中condition 必须保证后面不为空及为已加完之条件<br>
 * 注意，为与Hibernate保持一致，grade的表对象必须 先加入ctri
 *
 */
public class SQLCriterionExt extends SQLCriterion
{

	private static final long serialVersionUID = -4921225259328151729L;

	private String sql = "";

	public SQLCriterionExt(String sql)
	{
		super(sql);
		this.sql = sql;
	}

	@Override
	public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery)
	{

		// Possessive \w++ matches a brace-wrapped word such as {grade}. The braces are dropped and
		// a dot is added, giving grade., a path whose root getSQLAlias resolves, while the
		// fragment's own .end_grade text stays after it.
		Pattern p = Pattern.compile("\\{(\\w++)\\}");
		Matcher m = p.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			String s = m.group();
			s = s.replace("{", "");
			s = s.replace("}", "");
			s += ".";
			m.appendReplacement(sb, criteriaQuery.getSQLAlias(criteria, s));
		}
		m.appendTail(sb);
		System.out.println("sql:" + sb.toString());
		return sb.toString();
	}
}
