/*
 * Runs RepositorioBD through ClienteDAO, which takes its SQL by name from sql/clientes.xml. The
 * tests cover inserting beans and reading back their generated id. They also read rows into beans
 * (including endereco.cidade), into single values and into maps, and run primary-key queries.
 * Other tests cover saveList, a stored call through an H2 alias, sequences, and transactions held
 * by the thread. The table is created once per class, and each test starts with limpar so that
 * rows from other tests don't count.
 */
package renmevex.persistencia.bd;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import renmevex.persistencia.Transaction;
import renmevex.persistencia.exceptions.PersistenciaException;
import renmevex.persistencia.exceptions.SQLNaoEncontradoException;

public class RepositorioBDTest {
	/**
	 * Nested bean; the tests expect the cidade read back through Cliente.getEndereco.
	 */
	public static class Endereco {
		private String cidade;
		public String getCidade() { return cidade; }
		public void setCidade(String cidade) { this.cidade = cidade; }
	}

	public static class Cliente {
		private Integer id;
		private String nome;
		private Date nascimento;
		private BigDecimal limite;
		private Endereco endereco;
		public Cliente() { }
		public Cliente(String nome, String cidade) { this.nome = nome; endereco = new Endereco(); endereco.setCidade(cidade); }
		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getNome() { return nome; }
		public void setNome(String nome) { this.nome = nome; }
		public Date getNascimento() { return nascimento; }
		public void setNascimento(Date nascimento) { this.nascimento = nascimento; }
		public BigDecimal getLimite() { return limite; }
		public void setLimite(BigDecimal limite) { this.limite = limite; }
		public Endereco getEndereco() { return endereco; }
		public void setEndereco(Endereco endereco) { this.endereco = endereco; }
		/**
		 * Equality uses nome only; the count from saveList below follows this. Ana appears only in
		 * the current list and is deleted, Bia is in both and is updated, and Caio appears only in
		 * the new list and is inserted, which gives 3.
		 */
		public boolean equals(Object o) { return o instanceof Cliente && nome.equals(((Cliente) o).nome); }
		public int hashCode() { return nome.hashCode(); }
	}

	/** As an application's DAO: its SQL comes from a named SQL file. */
	public static class ClienteDAO extends RepositorioBD {
		static final String ARQUIVO = "sql/clientes.xml";

		/**
		 * An unknown name makes getSql throw SQLNaoEncontradoException, as sqlNomeadaDesconhecida
		 * shows.
		 */
		PreparedString sql(String nome) throws PersistenciaException {
			return new PreparedString(getSql(ARQUIVO, nome));
		}

		boolean inserir(Cliente cliente) throws PersistenciaException {
			PreparedString stm = sql("inserir");
			// The test expects insert to fill the bean's id after the row is written, through this
			// mapping.
			stm.setMap("id", "id");
			// "cli" is the variable name under which the named SQL reads the bean.
			return insert(stm, "cli", cliente);
		}

		List<Cliente> listar(String cidade) throws PersistenciaException {
			Map<String, Object> filtro = new HashMap<String, Object>();
			filtro.put("cidade", cidade);
			// When cidade is null the condition is dropped, so listar(null) returns every row.
			Where where = new Where(filtro);
			where.addCondicao("cidade", "cidade");
			PreparedString stm = sql("listar");
			stm.setVariables(filtro);
			// The where text holds ${cidade}; setVariables above supplies its value from filtro.
			stm.setVariable("where", where.toString(Where.WHERE));
			return executeQuery(stm, Cliente.class);
		}

		List<String> nomes() throws PersistenciaException {
			return executeQuery(new PreparedString("SELECT nome FROM cliente ORDER BY nome"), String.class);
		}
	}

	/**
	 * Shared by every test and by the class setup.
	 */
	private static final ClienteDAO dao = new ClienteDAO();

	@BeforeClass
	public static void criarTabela() throws Exception {
		dao.executeUpdate(dao.sql("criar"));
	}

	private static void limpar() throws PersistenciaException {
		dao.executeUpdate(new PreparedString("DELETE FROM cliente"));
	}

	@Test
	public void inserirEConsultar() throws Exception {
		limpar();
		Cliente ana = new Cliente("Ana", "Maceió");
		// Month 4 is May.
		ana.setNascimento(new GregorianCalendar(1990, 4, 17).getTime());
		ana.setLimite(new BigDecimal("1500.50"));
		assertTrue(dao.inserir(ana));
		assertNotNull(ana.getId());
		dao.inserir(new Cliente("Bia", "Recife"));

		List<Cliente> clientes = dao.listar("Maceió");
		assertEquals(1, clientes.size());
		Cliente lido = clientes.get(0);
		assertEquals(ana.getId(), lido.getId());
		assertEquals("Maceió", lido.getEndereco().getCidade());
		// Compared as milliseconds, because the type read back may be a java.sql subtype of Date.
		assertEquals(ana.getNascimento().getTime(), lido.getNascimento().getTime());
		assertEquals(new BigDecimal("1500.50"), lido.getLimite());
		assertEquals(2, dao.listar(null).size());
		assertEquals(Arrays.asList("Ana", "Bia"), dao.nomes());

		PreparedString porNome = new PreparedString("SELECT nome, limite FROM cliente WHERE nome = ${nome}").setVariable("nome", "Ana");
		List<Map<String, Object>> linhas = dao.executeQuery(porNome);
		assertEquals(1, linhas.size());
		assertEquals("Ana", linhas.get(0).get("NOME"));
		// compareTo ignores scale, so 1500.5 equals 1500.50 here; the bean above kept the scale of
		// 2.
		assertEquals(0, new BigDecimal("1500.5").compareTo((BigDecimal) linhas.get(0).get("LIMITE")));
	}

	@Test
	public void consultaPorChave() throws Exception {
		limpar();
		dao.inserir(new Cliente("Ana", "Maceió"));
		dao.inserir(new Cliente("Bia", "Maceió"));
		PreparedString porNome = dao.sql("listar").setVariable("where", "WHERE nome = ${nome}").setVariable("nome", "Bia");
		// One row gives a bean and no rows gives null; two rows must throw a PersistenciaException
		// with the checked message.
		assertEquals("Bia", dao.executeQueryForPrimaryKey(porNome, Cliente.class).getNome());
		PreparedString nenhum = dao.sql("listar").setVariable("where", "WHERE nome = ${nome}").setVariable("nome", "Zé");
		assertNull(dao.executeQueryForPrimaryKey(nenhum, Cliente.class));
		try {
			// An empty where matches both rows.
			dao.executeQueryForPrimaryKey(dao.sql("listar").setVariable("where", ""), Cliente.class);
			fail("two rows are not a primary key");
		} catch (PersistenciaException e) {
			assertTrue(e.getMessage().contains("nico"));
		}
	}

	@Test
	public void saveListExcluiAtualizaEInsere() throws Exception {
		limpar();
		List<Cliente> atual = Arrays.asList(new Cliente("Ana", "Maceió"), new Cliente("Bia", "Recife"));
		for (Cliente c : atual) dao.inserir(c);
		List<Cliente> salvar = Arrays.asList(new Cliente("Bia", "Natal"), new Cliente("Caio", "Olinda"));
		assertEquals(3, dao.saveList(atual, salvar, "cli", dao.sql("inserir"), dao.sql("atualizar"), dao.sql("excluir")));
		assertEquals(Arrays.asList("Bia", "Caio"), dao.nomes());
		assertEquals("Natal", dao.listar("Natal").get(0).getEndereco().getCidade());
		// Empty lists change nothing, so the count is 0 even with null SQL.
		assertEquals(0, dao.saveList(Collections.<Cliente>emptyList(), Collections.<Cliente>emptyList(), "cli", null, null, null));
	}

	/**
	 * Public and static so that H2 can call it as an alias; H2 passes the current Connection as
	 * the first argument.
	 */
	public static void reajustar(Connection conn, String cidade, int limite) throws SQLException {
		try (PreparedStatement stm = conn.prepareStatement("UPDATE cliente SET limite = ? WHERE cidade = ?")) {
			stm.setInt(1, limite);
			stm.setString(2, cidade);
			stm.executeUpdate();
		}
	}

	@Test
	public void chamadaESequencias() throws Exception {
		limpar();
		// The two-argument form gives 1 on an empty table, and later the largest id plus one.
		assertEquals(1, dao.buscarProximoValorSequence("id", "cliente"));
		dao.inserir(new Cliente("Ana", "Maceió"));
		// IF NOT EXISTS lets the statement run again against the same database.
		dao.executeUpdate(new PreparedString("CREATE ALIAS IF NOT EXISTS REAJUSTAR FOR \"" + getClass().getName() + ".reajustar\""));
		dao.executeCall(new PreparedString("{call REAJUSTAR(${cidade}, ${limite})}").setVariable("cidade", "Maceió").setVariable("limite", 900));
		assertEquals(900, dao.listar("Maceió").get(0).getLimite().intValue());

		// The one-argument form reads the sequence itself: 10, then 11.
		dao.executeUpdate(new PreparedString("CREATE SEQUENCE seq_pedido START WITH 10"));
		assertEquals(10, dao.buscarProximoValorSequence("seq_pedido"));
		assertEquals(11, dao.buscarProximoValorSequence("seq_pedido"));
		// Only one row exists, so its id is the largest.
		int maior = dao.listar(null).get(0).getId();
		assertEquals(maior + 1, dao.buscarProximoValorSequence("id", "cliente"));
	}

	@Test
	public void transacaoMantemOuDescartaOTrabalhoDaThread() throws Exception {
		limpar();
		Transaction transacao = Transaction.createTransaction();
		transacao.begin();
		dao.inserir(new Cliente("Ana", "Maceió"));
		dao.inserir(new Cliente("Bia", "Recife"));
		// The rollback drops both inserts made after begin.
		transacao.rollback();
		assertEquals(Collections.emptyList(), dao.nomes());

		transacao.begin();
		dao.inserir(new Cliente("Caio", "Olinda"));
		// The update runs in the same transaction as the insert it changes, and both are kept by
		// the commit.
		dao.executeUpdate(dao.sql("atualizar").setVariable("cli", new Cliente("Caio", "Natal")));
		transacao.commit();
		assertEquals("Natal", dao.listar("Natal").get(0).getEndereco().getCidade());
	}

	@Test(expected = SQLNaoEncontradoException.class)
	public void sqlNomeadaDesconhecida() throws Exception {
		dao.sql("apagar tudo");
	}
}
