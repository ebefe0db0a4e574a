/*
 * Runs a console demo of the library. It reads the configured web system and prints its label,
 * description and menu tree. It then creates a product table through a DAO, inserts three rows,
 * lists those at or above a minimum price, and prints an HTML e-mail page holding them. ProdutoDAO
 * takes each statement's text by name and fills its named variables before executing, so the table
 * must be created before the inserts and the listing comes last.
 */
package exemplo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renmevex.entidades.ItemMenu;
import renmevex.entidades.Menu;
import renmevex.entidades.WebSystem;
import renmevex.negocio.ControlConfig;
import renmevex.negocio.EmailFormat;
import renmevex.negocio.Format;
import renmevex.persistencia.bd.PreparedString;
import renmevex.persistencia.bd.RepositorioBD;
import renmevex.persistencia.bd.Where;
import renmevex.persistencia.exceptions.PersistenciaException;

/**
 * Uses the library as a web application does: the system's settings, a DAO on the database that
 * system-conf.xml names, and an e-mail.
 */
public class Exemplo {
	static class ProdutoDAO extends RepositorioBD {
		/**
		 * Resource holding the named statements criar, inserir and listar that getSql looks up.
		 */
		private static final String SQL = "exemplo-sql.xml";

		void criar() throws PersistenciaException {
			executeUpdate(new PreparedString(getSql(SQL, "criar")));
		}

		void inserir(String nome, String preco) throws PersistenciaException {
			// The id comes from buscarProximoValorSequence before the insert. The price text uses
			// comma decimals and dot grouping, which Format.stringToBigDecimal parses, so
			// "1.250,00" becomes 1250.00.
			executeUpdate(new PreparedString(getSql(SQL, "inserir")).setVariable("id", buscarProximoValorSequence("id", "produto"))
					.setVariable("nome", nome).setVariable("preco", Format.stringToBigDecimal(preco)));
		}

		List<Map<String, Object>> listar(BigDecimal precoMinimo) throws PersistenciaException {
			// One map feeds both the Where and the statement's variables, so the value name given
			// to addCondicao must match this key.
			Map<String, Object> filtro = new HashMap<String, Object>();
			filtro.put("precoMinimo", precoMinimo);
			Where where = new Where(filtro);
			where.addCondicao("preco", "precoMinimo", Where.MAIOR_IGUAL);
			PreparedString sql = new PreparedString(getSql(SQL, "listar"));
			sql.setVariables(filtro);
			// The where variable gets the rendered condition, with its WHERE keyword form chosen
			// by the argument.
			sql.setVariable("where", where.toString(Where.WHERE));
			return executeQuery(sql);
		}
	}

	public static void main(String[] args) throws Exception {
		WebSystem system = new ControlConfig().findWebSystem();
		System.out.println(system.getLabel() + " - " + system.getDescription());
		imprimirMenu(system.getMenu(), "  ");

		ProdutoDAO dao = new ProdutoDAO();
		dao.criar();
		dao.inserir("Açúcar VHP", "1.250,00");
		dao.inserir("Etanol hidratado", "3,45");
		dao.inserir("Melaço", "890,90");
		StringBuilder tabela = new StringBuilder("<table class='t'>\n");
		for (Map<String, Object> produto : dao.listar(new BigDecimal("10"))) {
			// Row values are read under upper-case keys, and PRECO is cast to BigDecimal before
			// formatting with grouping and two decimals.
			String linha = produto.get("ID") + " " + produto.get("NOME") + " " + Format.formatNumber((BigDecimal) produto.get("PRECO"), "#,##0.00");
			System.out.println(linha);
			tabela.append("<tr><td>").append(linha).append("</td></tr>\n");
		}
		// The closing table tag is added here, and EmailFormat wraps the rows with a title,
		// subtitle and notification icon; the page is only printed, not sent.
		System.out.println(EmailFormat.format("Produtos", "Preço a partir de 10,00", tabela + "</table>", EmailFormat.TIPO_ICON_NOTIFICACAO));
	}

	/**
	 * Prints each item with its action and recurses into a Menu's children with two more spaces of
	 * indent, so nesting depth shows as indentation.
	 */
	private static void imprimirMenu(ItemMenu[] itens, String recuo) {
		for (ItemMenu item : itens) {
			System.out.println(recuo + item.getLabel() + " (" + item.getAction() + ")");
			if (item instanceof Menu) {
				imprimirMenu(((Menu) item).getItens(), recuo + "  ");
			}
		}
	}
}
