/*
 * Binds an H2 DataSource in Tomcat's JNDI before the test runs. It then checks that the
 * configuration names that DataSource and that RepositorioBD gets its connections from it. The
 * test also checks that Transaction discards a rolled-back insert and keeps a committed one.
 */
package renmevex.persistencia.bd;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.Arrays;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

import org.junit.BeforeClass;
import org.junit.Test;

import renmevex.negocio.ControlConfig;
import renmevex.persistencia.Transaction;

/**
 * Runs in a surefire execution of its own, with src/test/datasource/system-conf.xml ahead of the
 * shipped settings; Tomcat's naming serves the DataSource, as a servlet container does.
 */
public class DataSourceTest {
	/**
	 * An empty anonymous subclass gives a repository with RepositorioBD's own behaviour.
	 */
	private static final RepositorioBD repositorio = new RepositorioBD() { };

	@BeforeClass
	public static void registrarDataSource() throws Exception {
		// These properties must be set before the InitialContext is built, so that java: names go
		// to Tomcat's naming.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.naming.java.javaURLContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.apache.naming");
		InitialContext context = new InitialContext();
		// Each subcontext is created after its parent, because bind needs every level of the path
		// to exist.
		context.createSubcontext("java:");
		context.createSubcontext("java:/comp");
		context.createSubcontext("java:/comp/env");
		context.createSubcontext("java:/comp/env/jdbc");
		// A Reference rather than a live object: on lookup the named factory builds a
		// JdbcDataSource from the StringRefAddr pairs added below.
		Reference dataSource = new Reference("org.h2.jdbcx.JdbcDataSource", "org.h2.jdbcx.JdbcDataSourceFactory", null);
		// DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes, so the
		// table created in one statement is still there for the later ones.
		String[][] atributos = { { "url", "jdbc:h2:mem:container;MODE=Oracle;DB_CLOSE_DELAY=-1" }, { "user", "sa" },
				{ "password", "" }, { "description", "H2 em modo Oracle" }, { "loginTimeout", "0" } };
		for (String[] atributo : atributos) {
			dataSource.add(new StringRefAddr(atributo[0], atributo[1]));
		}
		context.bind("java:/comp/env/jdbc/backend", dataSource);
	}

	@Test
	public void consultaETransacaoPeloDataSource() throws Exception {
		// The configured name matches the one bound above under java:/comp/env.
		assertEquals("jdbc/backend", new ControlConfig().findWebSystem().getDataSource());
		repositorio.executeUpdate(new PreparedString("CREATE TABLE tarefa (nome VARCHAR(20))"));
		try (Connection conn = repositorio.getConnection()) {
			// The URL shows that the connection came from the bound DataSource and not from
			// another source.
			assertTrue(conn.getMetaData().getURL().startsWith("jdbc:h2:mem:container"));
		}

		Transaction transacao = Transaction.createTransaction();
		transacao.begin();
		repositorio.executeUpdate(new PreparedString("INSERT INTO tarefa VALUES (${nome})").setVariable("nome", "descartada"));
		transacao.rollback();
		transacao.begin();
		repositorio.executeUpdate(new PreparedString("INSERT INTO tarefa VALUES (${nome})").setVariable("nome", "mantida"));
		transacao.commit();
		// The insert of "descartada" was rolled back and "mantida" was committed, so only one row
		// is left.
		assertEquals(Arrays.asList("mantida"), repositorio.executeQuery(new PreparedString("SELECT nome FROM tarefa"), String.class));
	}
}
