/*
 * Abstract base for data access that runs PreparedString statements on connections taken from a
 * ConnectionPool, one connection per call, closing result set, statement and connection in a
 * finally block. Query results come back either as one map per row keyed by column name or as
 * objects of a given class filled by reflection. In the reflective case each column label names an
 * attribute path, setters are found through their getters, and dotted paths walk into nested
 * objects. saveList combines delete, update and insert to bring stored rows in line with a
 * collection, and insert copies generated keys back into the saved object.
 */
package renmevex.persistencia.bd;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import renmevex.persistencia.exceptions.PersistenciaException;
import renmevex.persistencia.exceptions.SQLNaoEncontradoException;

public abstract class RepositorioBD {

	private final static int METHOD_GETTER = 1;
	private final static int METHOD_SETTER = 2;

	/**
	 * Created with the repository; supplies connections, SQL text looked up by file and key, and
	 * closing.
	 */
	private ConnectionPool connectionManager = null;

	public RepositorioBD() {
            connectionManager = new ConnectionPool();
	}

	public Connection getConnection() throws PersistenciaException {
		try {
			return this.connectionManager.createConnection();
		} catch (SQLException e) {
			throw new PersistenciaException(e);
		}
	}

	/**
	 * Looks up stored SQL text; an IOException from the lookup is reported as
	 * SQLNaoEncontradoException carrying the key.
	 */
	public String getSql(String file, String key) throws PersistenciaException {
		try {
			return this.connectionManager.getSql(file, key);
		} catch (IOException e) {
			throw new SQLNaoEncontradoException(key, e);
		}
	}

	public void close(ResultSet result, PreparedStatement stm, Connection conn) {
		this.connectionManager.close(result, stm, conn);
	}

	/**
	 * Returns one map per row with getColumnName as key, so two columns with the same name keep
	 * only the last value. The column count is read once at the first row; an empty result gives
	 * an empty list.
	 */
	public List<Map<String, Object>> executeQuery(PreparedString stmString) throws PersistenciaException {

		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		try {
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			conn = this.getConnection();
			stm = stmString.toPreparedStatement(conn);
			rs = stm.executeQuery();

			int numColunas = 0;
			while (rs.next()) {

				if (numColunas == 0) {
					numColunas = rs.getMetaData().getColumnCount();
				}

				Map<String, Object> record = new HashMap<String, Object>(numColunas);

				for (int i = 1; i <= numColunas; i++) {
					record.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
				}

				result.add(record);
			}
			return result;
		} catch (SQLException e) {
			throw new PersistenciaException(e);
		} finally {
			this.close(rs, stm, conn);
		}
	}

	/**
	 * Maps rows to instances of classe through carregarLista. Unlike the map version, any
	 * exception, including reflection errors, is wrapped in PersistenciaException.
	 */
	public <E> List<E> executeQuery(PreparedString stmString, Class<E> classe) throws PersistenciaException {

		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		try {

			conn = this.getConnection();

			stm = stmString.toPreparedStatement(conn);

			rs = stm.executeQuery();

			return this.carregarLista(rs, classe);

		} catch (Exception e) {
			throw new PersistenciaException(e);
		} finally {
			this.close(rs, stm, conn);
		}
	}

	/**
	 * Zero rows give null, one row gives its object, and more than one gives a
	 * PersistenciaException; all rows are still loaded before the check.
	 */
	public <E> E executeQueryForPrimaryKey(PreparedString stmString, Class<E> classe) throws PersistenciaException {

		List<E> itens = this.executeQuery(stmString, classe);

		if (itens.size() > 1) {
			throw new PersistenciaException("O conjunto resultado n\u00e3o \u00e9 \u00fanico.");
		}

		return itens.isEmpty() ? null : itens.get(0);
	}

	/**
	 * Deletes each item of listaAtual not equal to any item of listaSalvar. Then, for each item of
	 * listaSalvar, it tries the update and inserts only when the update touched no row. Each
	 * statement is bound under nomeItem, so its placeholders must use nomeItem as their root name.
	 * Reusing one PreparedString per loop works because varIndex keeps the names after the first
	 * run and each run reads the new value. Example: atual {A,B}, salvar {B,C}: delete A (1),
	 * update B (1), update C finds 0 rows so C is inserted (1), returning 3.
	 */
	public <E> int saveList(Collection<E> listaAtual, Collection<E> listaSalvar, String nomeItem,
			PreparedString stmInsert, PreparedString stmUpdate, PreparedString stmDelete) throws PersistenciaException {
		
		int count = 0, aux = 0;
		
		/*
		 * extrai os itens que devem ser removidos da base Repositorio
		 */
		if (!listaAtual.isEmpty()) {
			Collection<E> listaRemover = new ArrayList<E>();
			for (E itemAtual : listaAtual) {
				boolean contem = false;
				for (E itemSalvar : listaSalvar) {
					if (itemAtual.equals(itemSalvar)) {
						contem = true;
						break;
					}
				}
				if (!contem) {
					listaRemover.add(itemAtual);
				}
			}
			
			/*
			 * remove os itens que devem ser removidos da base Repositorio
			 */
			for (E item : listaRemover) {
				stmDelete.setVariable(nomeItem, item);
				count = count + executeUpdate(stmDelete);
			}
		}
		
		/*
		 * salva ou atualiza os itens da variável listaSalvar
		 */
		for (E item : listaSalvar) {
			stmUpdate.setVariable(nomeItem, item);
			aux = executeUpdate(stmUpdate);
			if (aux <= 0) {
				stmInsert.setVariable(nomeItem, item);
				aux += (this.insert(stmInsert, nomeItem, item) ? 1 : 0);
			}
			count = count + aux;
		}
		return count;
	}

	/**
	 * Returns the driver's affected-row count; rs stays null and is passed to close only to fit
	 * its signature.
	 */
	public int executeUpdate(PreparedString stmString) throws PersistenciaException {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			conn = this.getConnection();

			pstmt = stmString.toPreparedStatement(conn);

			return pstmt.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenciaException(e);
		} finally {
			this.close(rs, pstmt, conn);
		}
	}

	/**
	 * Runs the call built by toPreparedCallStatement; any results it produces are not read.
	 */
	public void executeCall(PreparedString stmString) throws PersistenciaException {

		Connection conn = null;
		CallableStatement pstmt = null;
		ResultSet rs = null;

		try {

			conn = this.getConnection();

			pstmt = stmString.toPreparedCallStatement(conn);

			pstmt.execute();

		} catch (SQLException e) {
			throw new PersistenciaException(e);
		} finally {
			this.close(rs, pstmt, conn);
		}
	}

	/**
	 * Binds objeto under nome and runs the insert. When a row was written and the statement has a
	 * generated-key map, it reads each generated key column, lowercases its label, looks up the
	 * mapped attribute path and writes the value into objeto by column index. The map keys must
	 * therefore be lowercase: setMap("id", "id") fills setId from a returned ID column.
	 */
	public <E> boolean insert(PreparedString stm, String nome,
			E objeto) throws PersistenciaException {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			stm.setVariable(nome, objeto);

			conn = this.getConnection();

			pstmt = stm.toPreparedStatement(conn);

			boolean ok = pstmt.executeUpdate() > 0;

			if (ok && stm.existsMap()) {
				
				rs = pstmt.getGeneratedKeys();

				ResultSetMetaData mt = rs.getMetaData();

				while (rs.next()) {
					for (int i = 1; i <= mt.getColumnCount(); i++) {
						this.carregarObjeto(i, null,
								stm.getMap(mt.getColumnLabel(i).toLowerCase()), objeto, rs);
					}
				}
				return ok;
			} else {
				return ok;
			}

		} catch (Exception e) {
			throw new PersistenciaException(e);
		} finally {
			this.close(rs, pstmt, conn);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <E> List<E> carregarLista(ResultSet rs, Class<E> classe)
			throws SQLException, InstantiationException,
			IllegalAccessException, IllegalArgumentException,
			PersistenciaException, InvocationTargetException {

		E item = null;
		ResultSetMetaData mt = rs.getMetaData();

		List<E> itens = new ArrayList<E>();

		// Simple target types are any Number subclass, Date, String and byte[]. For these, each
		// column of each row becomes one element, so a two-column query yields two elements per
		// row.
		boolean tipoSimples = Number.class.isAssignableFrom(classe)
				|| Date.class.equals(classe) || String.class.equals(classe)
				|| byte[].class.equals(classe);

		while (rs.next()) {

			if (!tipoSimples) {
				// Other classes need an accessible no-argument constructor. Each column label
				// serves both as the attribute path and, through nomeCompleto, as the column to
				// read.
				item = classe.newInstance();
			}

			for (int i = 1; i <= mt.getColumnCount(); i++) {

				if (tipoSimples) {
					itens.add((E) obtemValor(rs, null, mt.getColumnLabel(i), classe));
				} else {

					this.carregarObjeto(null, mt.getColumnLabel(i),
							mt.getColumnLabel(i), item, rs);
				}
			}

			if (!tipoSimples) {
				itens.add(item);
			}
		}
		return itens;
	}

	/**
	 * Builds 'get' or 'set' plus the capitalized attribute. A setter is looked up with the
	 * getter's return type as its parameter, so every setter needs a matching public getter: for
	 * 'nome' with getNome returning String, this finds setNome(String). A missing method becomes a
	 * PersistenciaException naming it and the class.
	 */
	@SuppressWarnings("rawtypes")
	private Method obtemMetodoGetterSetter(int tipo, Class classe,
			String atributo) throws PersistenciaException {

		String nomeMetodo = null;
		try {

			nomeMetodo = (tipo == RepositorioBD.METHOD_SETTER ? "set" : "get")
					+ StringUtils.capitalize(atributo);

			// o setter recebe o tipo de retorno do getter correspondente
			return classe.getMethod(nomeMetodo,
					tipo == RepositorioBD.METHOD_SETTER ? new Class[] { obtemMetodoGetterSetter(
							RepositorioBD.METHOD_GETTER, classe, atributo)
							.getReturnType() } : new Class[0]);

		} catch (NoSuchMethodException e) {
			throw new PersistenciaException("M\u00e9todo '" + nomeMetodo
					+ "' n\u00e3o existe na classe " + classe.getName());
		}
	}

	/**
	 * Returns the current value of an attribute, or a new instance of the getter's return type
	 * when it is null, so a nested object can be filled before it exists. That type then needs a
	 * no-argument constructor.
	 */
	private Object obtemAtributo(Object objeto, String atributo)
			throws PersistenciaException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, InstantiationException {

		Method m = this.obtemMetodoGetterSetter(RepositorioBD.METHOD_GETTER,
				objeto.getClass(), atributo);

		Object valor = m.invoke(objeto);

		return valor != null ? valor : m.getReturnType().newInstance();
	}

	private <E> void carregarObjeto(Integer indice, String nomeCompleto,
			String nomeAtributo, E objeto, ResultSet rs) throws SQLException,
			PersistenciaException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException,
			InstantiationException {

		// A dotted path such as 'cliente.nome' takes the nested object from getCliente, or a new
		// one. It fills 'nome' on that object recursively, then passes it back through setCliente
		// so a freshly created instance is attached to the parent.
		if (nomeAtributo.contains(".")) {

			String atributo = nomeAtributo.substring(0, nomeAtributo.indexOf("."));

			Method m = this.obtemMetodoGetterSetter(RepositorioBD.METHOD_SETTER, objeto.getClass(), atributo);

			Object valor = this.obtemAtributo(objeto, atributo);

			this.carregarObjeto(indice, nomeCompleto,
					nomeAtributo.substring(nomeAtributo.indexOf(".") + 1), valor, rs);

			m.invoke(objeto, valor);

		} else {

			Method m = this.obtemMetodoGetterSetter(RepositorioBD.METHOD_SETTER,
					objeto.getClass(), nomeAtributo);

			// The setter's parameter type decides which ResultSet getter obtemValor uses.
			Class classeParametro = m.getParameterTypes()[0];

			Object valor = this.obtemValor(rs, indice, nomeCompleto, classeParametro);

			m.invoke(objeto, valor);
		}
	}

	@SuppressWarnings({ "rawtypes" })
	private Object obtemValor(ResultSet rs, Integer indice, String nome,
			Class classe) throws SQLException, InstantiationException,
			IllegalAccessException {

		// Reads by index when one is given, else by name. SQL NULL returns null before any typed
		// getter runs, since getInt and similar getters return 0 for NULL.
		if ((indice != null && rs.getObject(indice) == null)
				|| (nome != null && rs.getObject(nome) == null)) {
			return null;
		}

		if (classe.equals(BigDecimal.class)) {
			return indice == null ? rs.getBigDecimal(nome) : rs
					.getBigDecimal(indice);
		} else if (classe.equals(Double.class) || classe.equals(double.class)) {
			return indice == null ? rs.getDouble(nome) : rs
					.getDouble(indice);
		} else if (classe.equals(Float.class) || classe.equals(float.class)) {
			return indice == null ? rs.getFloat(nome)
					: rs.getFloat(indice);
		} else if (classe.equals(Integer.class) || classe.equals(int.class)) {
			return indice == null ? rs.getInt(nome) : rs.getInt(indice);
		} else if (classe.equals(Long.class) || classe.equals(long.class)) {
			return indice == null ? rs.getLong(nome) : rs.getLong(indice);
		} else if (classe.equals(Short.class) || classe.equals(short.class)) {
			return indice == null ? rs.getShort(nome) : rs
					.getShort(indice);
		} else if (classe.equals(Date.class)) {
			return indice == null ? rs.getTimestamp(nome) : rs
					.getTimestamp(indice);
		} else if (classe.equals(byte[].class)) {
			return indice == null ? rs.getBytes(nome) : rs
					.getBytes(indice);
		} else {
			return indice == null ? rs.getString(nome) : rs
					.getString(indice);
		}
	}

	/**
	 * Este método possibilita criar um valor único utilizando uma sequence
	 * definido no banco de dados.
	 * 
	 * @param sequenceName
	 *            - Nome da sequence específica definida no banco de dados.
	 * @return int
	 */
	public int buscarProximoValorSequence(String sequenceName) throws PersistenciaException {

		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		try {
			int value = 0;
			conn = this.getConnection();
			stm = conn.prepareStatement("SELECT " + sequenceName
					+ ".nextval from dual");
			rs = stm.executeQuery();
			if (rs.next()) {
				value = rs.getInt(1);
			} else {
				value = 1;
			}
			return value;
		} catch (SQLException e) {
			throw new PersistenciaException(e);
		} finally {
			this.close(rs, stm, conn);
		}
	}

	/**
	 * Este método obtém o próximo valor de uma coluna a partir do maior
	 * valor existente na tabela.
	 * 
	 * @param columnName
	 * 			  - Nome da column
	 * @param table
	 * 			  - Nome da table
	 * @return int
	 */
	public int buscarProximoValorSequence(String columnName, String table) throws PersistenciaException {

		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		try {
			int value = 0;
			conn = this.getConnection();
			stm = conn.prepareStatement("SELECT max(" + columnName + ") + 1 FROM " + table);
			rs = stm.executeQuery();
			// max() of an empty table is null: the first value is then 1
			if (rs.next() && rs.getObject(1) != null) {
				value = rs.getInt(1);
			} else {
				value = 1;
			}
			return value;
		} catch (SQLException e) {
			throw new PersistenciaException(e);
		} finally {
			this.close(rs, stm, conn);
		}
	}

}
