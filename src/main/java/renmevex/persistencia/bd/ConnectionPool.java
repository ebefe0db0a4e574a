package renmevex.persistencia.bd;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import renmevex.entidades.WebSystem;
import renmevex.negocio.Cache;
import renmevex.negocio.ControlConfig;
import renmevex.persistencia.exceptions.PersistenciaException;

/**
 * Objeto que objetiva deixar as funções de fechamento do banco de dados
 * em apenas um local.
 * 
 * Também recebe as queries
 */
public class ConnectionPool {

	/**
	 * Armazena a relação de thread -> conexão
	 */
	private static ThreadLocal<Connection> CONNECTION = new ThreadLocal<Connection>();

	/**
	 * Sequencial da transação atual da thread.
	 * É limpo ao encerrar a transação.
	 */
	private static ThreadLocal<Integer> SEQUENCIAL_TRANSACAO = new ThreadLocal<Integer>();
	
	/**
	 * Cache dos SQLs utilizados no DAO
	 * Primeiro Object-> arquivo
	 * 
	 * Conteudo (interno) do objeto é
	 * 
	 * Primeiro String->nome da SQL
	 * Segundo String->SQL
	 * 
	 * (Long)->data de carga das sqls (timesteamp)
	 */
	private static Map<String, Object> sqls = new Cache<String,Object>(50);
	
	/**
	 * Método que obtém o sql especificado.
	 * 
	 * Para estabelecer o cache da query (sem ser obrigação de reinicio do container)
	 * compararemos o último modificado da ULR com a data da query (em cache), ou seja,
	 * só vamos recarregar o cache do objeto se ele for mais antigo que o arquivo de query.
	 * 
	 * @param fileName Nome do arquivo onde está a query.
	 * @param key Identificador da query
	 * @return SQL carregada
	 * @throws IOException caso a query seja inexistente
	 */
	@SuppressWarnings("unchecked")
	public String getSql(String fileName, String key) throws IOException {
		// getResource gives null for an unknown file, so a wrong fileName ends in
		// NullPointerException here.
		URL url = this.getClass().getClassLoader().getResource(fileName);
		URLConnection urlFile = url.openConnection();
		
		Map queries = (Map)sqls.get(fileName);
		// The check runs outside the lock, so two threads may both reload; the later put wins. A
		// query key named "load" would collide with the timestamp kept in the same map.
		if ((queries == null) || ((Long)queries.get("load") < urlFile.getLastModified())) {
			/* sincronizamos aqui apenas, para evitar uma nova sincronização ao pegar a SQL */
			synchronized(ConnectionPool.class) {
				//carrega o arquivo XML
				XStream xStream = new XStream();
				InputStreamReader in = new InputStreamReader(this.getClass().getClassLoader().getResourceAsStream(fileName));
				try {
					//desserealizando o objeto
					queries = (Hashtable)xStream.fromXML(in);
					// The stamp comes from the same URLConnection as the check, so both compare the
					// same time source.
					queries.put("load", new Long(urlFile.getLastModified()));
				} finally {
					in.close();
				}
				sqls.put(fileName, queries);
			}
		}

		String sql = (String)queries.get(key);
		if (sql == null) {
			throw new IOException("'" + key + "' não encontrado no arquivo '" + fileName + "'");
		}
		return sql;
	}
	
	/**
	 * Encerra os recursos 
	 *
	 * @param result Reusult set
	 * @param stm Statement
	 * @param conn Conexão utilizada na consulta
	 * 
	 * @see #close(Object)
	 */
	public void close(ResultSet result, PreparedStatement stm, Connection conn) {
		// Inside a transaction the thread's connection stays open until commit or rollback; only
		// statement and result set are closed.
		close(result);
		close(stm);
		if (CONNECTION.get() == null) {
			close(conn);
			SEQUENCIAL_TRANSACAO.set(null);
		}
	}
	
	/**
	 * Enca ao final da utilização dos recursos de banco de dados
	 *
	 * @param o Resources
	 */
	public void close(Object o) {
		// Every failure here is swallowed, including the type check below, so an unsupported type
		// is silently ignored.
		try {
			if (o == null) {
				return;
			}
			
			if (o instanceof Connection) {
				((Connection)o).close();
			}
			else if (o instanceof PreparedStatement) {
				((PreparedStatement)o).close();
			}
			else if (o instanceof ResultSet) {
				((ResultSet)o).close();
			}
			else {
				throw new IllegalArgumentException("Tipo de resource inválido. Deve ser um resultset, prepared statement ou connection.");
			}
		}
		catch(Exception e) {
			//Engulimos a excessao, apenas queremos liberar os recursos
		}
	}
	
	/**
	 * Marca o início de uma transação.
	 */
	public void begin() throws PersistenciaException {
		// Transactions do not nest: a second begin reuses the open one, and the first commit or
		// rollback ends it for all callers.
		if (CONNECTION.get() != null) {
			//em transação
			return;
		}

		try {
			// Called before CONNECTION is set, so createConnection opens a new connection instead
			// of returning the thread's.
			Connection conn = createConnection();
			conn.setAutoCommit(false);
			CONNECTION.set(conn);
		}
		catch(SQLException e) {
			e.printStackTrace();
			throw new PersistenciaException(e);
		}
	}
	
	/**
	 * Método utilizado para setar a connection da transação.
	 * Utilizado quando passamos a connection por parâmetro.
	 * 
	 * @param conn Connection a ser setada
	 * @throws PersistenciaException Quando não conseguir setar autocommit=false 
	 */
	public void setConnection(Connection conn) throws PersistenciaException {
		try {
			// The given connection becomes the thread's transaction and is closed by commit or
			// rollback.
			conn.setAutoCommit(false);
			CONNECTION.set(conn);
		}
		catch(SQLException e) {
			e.printStackTrace();
			throw new PersistenciaException(e);
		}
	}
	
	/**
	 * Efetiva a transação no banco de dados
	 */
	public void commit() throws PersistenciaException {
		if (CONNECTION.get() == null) {
			return;
		}

		Connection conn = CONNECTION.get();
		try {
			conn.commit();
			// Autocommit is restored before close so a connection reused from a DataSource does
			// not keep the transaction mode.
			conn.setAutoCommit(true);
			conn.close();
			CONNECTION.set(null);
			SEQUENCIAL_TRANSACAO.set(null);
		}
		catch(SQLException e) {
			e.printStackTrace();
			throw new PersistenciaException(e);
		}
	}

	/**
	 * Desfaz a transação do banco de dados
	 */
	public void rollback() throws PersistenciaException {
		if (CONNECTION.get() == null) {
			return;
		}

		Connection conn = CONNECTION.get();
		try {
			conn.rollback();
			conn.setAutoCommit(true);
			conn.close();
		}
		catch(SQLException e) {
			e.printStackTrace();
			throw new PersistenciaException(e);
		}
		finally {
			// A failed rollback also ends the thread's transaction, so its next work opens a new
			// connection.
			close(conn);
			CONNECTION.set(null);
			SEQUENCIAL_TRANSACAO.set(null);
		}
	}


	/**
	 * Retorna a conexão da transação da thread atual ou cria uma nova
	 * 
	 * @return Conexão com o banco de dados
	 * @throws SQLException
	 */
	public Connection createConnection() throws SQLException {
		try {

			// Inside a transaction every call returns the same connection, which callers must not
			// close themselves.
			if (CONNECTION.get() != null) {
				return CONNECTION.get();
			}

			ControlConfig control = new ControlConfig();
			WebSystem system = control.findWebSystem();
			// A non-empty DataSource name is looked up under java:/comp/env; otherwise the driver
			// class is loaded and DriverManager connects with URL and credentials.
			if ((system.getDataSource() != null) && (system.getDataSource().length() > 0)) {
				Context initContext = new InitialContext();
				Context envContext = (Context) initContext.lookup("java:/comp/env");
				DataSource ds = (DataSource)envContext.lookup(system.getDataSource());
				return ds.getConnection();
			}
			else {
				//tenta carregar a classe
				Class.forName(system.getDriverClassName());
				return DriverManager.getConnection(system.getUrl(),system.getUsername(),system.getPassword());
			}
		}
		catch(NamingException e) {
			// Every failure is rethrown unchecked, so the declared SQLException never leaves this
			// method.
			throw new RuntimeException("Erro inicializando o contexto para buscar o datasource.",e);
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Retorna o sequencial atual
	 * 
	 * @return Sequencial da transação atual
	 */
	public Integer getSequencialTransacao() {
		// Null outside a transaction; commit, rollback and the non-transactional close clear it.
		return SEQUENCIAL_TRANSACAO.get();
	}

	/**
	 * Seta o sequencial atual
	 * 
	 * @param sequencial Sequencial a ser armazenado 
	 */
	public void setSequencialTransacao(Integer sequencial) {
		SEQUENCIAL_TRANSACAO.set(sequencial);
	}
}
