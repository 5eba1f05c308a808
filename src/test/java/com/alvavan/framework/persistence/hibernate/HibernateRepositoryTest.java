/*
 * Runs HibernateRepository in a Spring context built for each test from Beans, on its own H2
 * database in Oracle mode, with the NODE table created by Hibernate from Node. Writes go through
 * inTx so that they commit in a TransactionTemplate; reads run outside a transaction.
 * IModifierGetter hands the repository the static modifier field, so changing that field between
 * writes changes the user that is stamped. The tests cover audit stamping, criteria and
 * specification queries with paging, SQLCriterionExt with a join alias, and native SQL queries.
 */
package com.alvavan.framework.persistence.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate4.HibernateTransactionManager;
import org.springframework.orm.hibernate4.LocalSessionFactoryBuilder;
import org.springframework.transaction.support.TransactionTemplate;

import com.alvavan.framework.domain.Domain;
import com.alvavan.framework.page.IPage;
import com.alvavan.framework.persistence.IModifierGetter;
import com.alvavan.framework.persistence.IRepository;

public class HibernateRepositoryTest {

	/**
	 * Small entity that refers to another Node through parent, which lets the queries join and
	 * alias; the no-argument constructor serves Hibernate.
	 */
	@Entity
	@Table(name = "NODE")
	public static class Node extends Domain {
		private static final long serialVersionUID = 1L;
		public String name;
		@ManyToOne
		public Node parent;

		Node() {
		}

		Node(String name, Node parent) {
			this.name = name;
			this.parent = parent;
		}
	}

	/** 应用的Spring配置 */
	public static class Beans {
		/**
		 * Counts contexts so that each one gets a new database name, db1, db2 and so on, and no
		 * test sees the rows of another.
		 */
		private static int db;

		@Bean
		public DataSource dataSource() {
			// DB_CLOSE_DELAY=-1 keeps the named database alive between the separate connections
			// that DriverManagerDataSource opens.
			return new DriverManagerDataSource("jdbc:h2:mem:db" + ++db + ";MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		}

		@Bean
		public SessionFactory sessionFactory(DataSource dataSource) {
			// hbm2ddl create builds the NODE table when the session factory is built.
			return new LocalSessionFactoryBuilder(dataSource).addAnnotatedClasses(Node.class)
					.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
					.setProperty("hibernate.hbm2ddl.auto", "create").buildSessionFactory();
		}

		@Bean
		public TransactionTemplate transactionTemplate(SessionFactory sessionFactory) {
			return new TransactionTemplate(new HibernateTransactionManager(sessionFactory));
		}

		@Bean
		public JdbcTemplate jdbcTemplate(DataSource dataSource) {
			return new JdbcTemplate(dataSource);
		}

		@Bean
		public IModifierGetter modifierGetter() {
			// Reads modifier on each call, so a change in the middle of a test affects the next
			// write.
			return () -> modifier;
		}

		@Bean
		public HibernateRepository hibernateRepository() {
			return new HibernateRepository();
		}
	}

	private static String modifier;
	private AnnotationConfigApplicationContext context;
	private IHibernateRepository repository;
	private TransactionTemplate tx;

	@Before
	public void start() {
		// Reset before each context, since the field is static and one test changes it.
		modifier = "u1";
		context = new AnnotationConfigApplicationContext(Beans.class);
		// The same repository bean is looked up here by IHibernateRepository and in the first test
		// by IRepository.
		repository = context.getBean(IHibernateRepository.class);
		tx = context.getBean(TransactionTemplate.class);
	}

	@After
	public void stop() {
		// Closes the context so its beans shut down before the next test builds a new one.
		context.close();
	}

	private void inTx(Runnable work) {
		// TransactionTemplate commits when the callback returns and rolls back if it throws a
		// RuntimeException.
		tx.execute(status -> {
			work.run();
			return null;
		});
	}

	/**
	 * Saves a root and two children in one transaction: three rows, two of them with a parent.
	 */
	private List<Node> tree() {
		Node root = new Node("r", null);
		List<Node> nodes = Arrays.asList(root, new Node("x", root), new Node("y", root));
		inTx(() -> nodes.forEach(repository::save));
		return nodes;
	}

	@Test
	public void writesStampTheAuditInfo() {
		IRepository repo = context.getBean(IRepository.class);
		Node a = new Node("a", null);
		Node b = new Node("b", null);
		inTx(() -> repo.save(a));
		// saveBySpecial stamps the creator but, as the asserts below show, no modifier.
		inTx(() -> repository.saveBySpecial(b));
		Node saved = repo.get(Node.class, a.getId());
		assertEquals("a", saved.name);
		assertEquals("u1", saved.getCreator());
		assertEquals("u1", saved.getModifier());
		assertNotNull(saved.getRecordDate());
		assertNotNull(saved.getUpdateDate());
		assertEquals("u1", repo.get(Node.class, b.getId()).getCreator());
		assertNull(repo.get(Node.class, b.getId()).getModifier());
		// A null id gives null rather than an error.
		assertNull(repo.get(Node.class, null));

		modifier = "u2";
		// The update keeps creator u1 and stamps the new modifier u2; saveOrUpdate on the existing
		// b does the same.
		inTx(() -> repo.update(a));
		inTx(() -> repo.saveOrUpdate(b));
		assertEquals("u1", repo.get(Node.class, a.getId()).getCreator());
		assertEquals("u2", repo.get(Node.class, a.getId()).getModifier());
		assertEquals("u2", repo.get(Node.class, b.getId()).getModifier());

		inTx(() -> repo.delete(a));
		assertNull(repo.get(Node.class, a.getId()));
		inTx(() -> repo.deleteAll(Collections.singletonList(b)));
		// Nothing is left after the single delete and the deleteAll.
		assertEquals(0, repository.count(DetachedCriteria.forClass(Node.class)));
	}

	@Test
	public void queriesByCriteriaAndSpecification() {
		tree();
		// A specification only supplies a DetachedCriteria, so a lambda can serve as one.
		IHibernateSpecification children = () -> DetachedCriteria.forClass(Node.class).add(Restrictions.isNotNull("parent"));
		IHibernateSpecification named = () -> DetachedCriteria.forClass(Node.class).add(Restrictions.eq("name", "x"));
		IHibernateSpecification none = () -> DetachedCriteria.forClass(Node.class).add(Restrictions.eq("name", "z"));
		assertEquals(3, repository.list(DetachedCriteria.forClass(Node.class)).size());
		assertEquals(2, repository.list(children).size());
		assertEquals(3, repository.count(DetachedCriteria.forClass(Node.class)));
		assertEquals(2, repository.count(children));
		assertEquals("x", repository.<Node>unique(named).name);
		// unique returns null when nothing matches.
		assertNull(repository.unique(none));

		IHibernateSpecification all = () -> DetachedCriteria.forClass(Node.class);
		// Page numbers start at 1: page 1 of size 2 holds two nodes, page 2 holds the third, and
		// both pages report the total of 3.
		IPage<Node> first = repository.page(all, 1, 2);
		IPage<Node> second = repository.page(all, 2, 2);
		assertEquals(3, first.getTotalSize());
		assertEquals(2, first.getData().size());
		assertEquals(1, second.getData().size());
		List<String> names = new ArrayList<String>();
		first.getData().forEach(n -> names.add(n.name));
		second.getData().forEach(n -> names.add(n.name));
		// The specification sets no order, so the names from both pages are sorted before they are
		// compared.
		Collections.sort(names);
		assertEquals(Arrays.asList("r", "x", "y"), names);

		// {p} stands for the joined parent alias and {alias} for the root node, so the SQL picks
		// the children of r other than x, which leaves y.
		DetachedCriteria underR = DetachedCriteria.forClass(Node.class).createAlias("parent", "p")
				.add(new SQLCriterionExt("{p}.name = 'r' and {alias}.name <> 'x'"));
		assertEquals(1, repository.count(underR));
		List<Node> found = repository.list(underR);
		assertEquals(1, found.size());
		assertEquals("y", found.get(0).name);
	}

	@Test
	public void queriesByNativeSql() {
		tree();
		String sql = "select name from NODE order by name";
		List<Map<String, Object>> rows = repository.listBySql(sql);
		assertEquals(3, rows.size());
		// H2 reports the unquoted column in upper case, so the map key is NAME.
		assertEquals("r", rows.get(0).get("NAME"));
		// countBySql counts the rows that the query returns.
		assertEquals(3, repository.countBySql(sql));
		// Page 2 of size 2 over r, x, y holds only y.
		List<Map<String, Object>> second = repository.limitListBySql(sql, 2, 2);
		assertEquals(Collections.singletonList("y"), Arrays.asList(second.get(0).get("NAME")));
		IPage<Map<String, Object>> page = repository.pageBySql(sql, 1, 2);
		assertEquals(3, page.getTotalSize());
		assertEquals(2, page.getData().size());
	}
}
