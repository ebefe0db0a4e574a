/*
 * Tests JAXWSSapDAO against SapServiceStub, which Endpoint publishes on 127.0.0.1. executarWS
 * sends parameter XML built by WSParametro together with the credentials kept in the application
 * map of the XWork ActionContext. The stub echoes the parameters and adds the user, so each
 * response shows what arrived. Other tests cover the helpers extrairValorTag, formatarData and
 * nodeToString, and main.
 */
package renmevex.persistencia.jaxws;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.Endpoint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

import com.opensymphony.xwork2.ActionContext;

import sapstub.SapServiceStub;

public class JAXWSSapDAOTest {
	/** As an application's DAO, on the service that sap-pesagens.wsdl names. */
	public static class PesagemDAO extends JAXWSSapDAO {
		/**
		 * The service and port names must match the stub's serviceName and portName.
		 */
		String buscar(String xmlParametros) throws Exception {
			return executarWS("sap-pesagens.wsdl", SapServiceStub.NAMESPACE, "MT_Pesagens_Request", "MT_Pesagens_Response",
					"SI_PesagensService", "HTTP_Port", xmlParametros);
		}
	}

	private static Endpoint sap;
	private final PesagemDAO dao = new PesagemDAO();

	@BeforeClass
	public static void publicar() {
		// The port comes from the system property sap.stub.port and must agree with the address in
		// the WSDL.
		sap = Endpoint.publish("http://127.0.0.1:" + System.getProperty("sap.stub.port") + "/sap/pesagens", new SapServiceStub());
		Map<String, Object> application = new HashMap<String, Object>();
		// The test expects the value under this key to arrive as the HTTP basic user.
		application.put("usuarioPI-127", "webapp");
		application.put("senhaPI-127", "segredo");
		// ActionContext is held per thread; it is set once here for the thread that runs the
		// tests.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ActionContext.getContext().setApplication(application);
	}

	@AfterClass
	public static void parar() {
		sap.stop();
	}

	@Test
	public void executarWSEnviaParametrosECredenciais() throws Exception {
		WSParametro parametros = new WSParametro();
		parametros.add("DATA", new GregorianCalendar(2026, 11, 25).getTime());
		parametros.add("NOME", "Açúcar & Álcool <VHP>");
		parametros.add("MATNR", new SelectOption("100"));
		parametros.add("MATNR", new SelectOption(200, 300));
		String resposta = dao.buscar(parametros.toString());
		// The stub returns the request as it received it: the date as yyyy-MM-dd, the text
		// escaped, and both MATNR options as item rows. An empty HIGH comes back as <HIGH/>, and
		// USUARIO is added by the stub.
		assertEquals("<DATA>2026-12-25</DATA><NOME>Açúcar &amp; Álcool &lt;VHP&gt;</NOME><MATNR>"
				+ "<item><SIGN>I</SIGN><OPTION>EQ</OPTION><LOW>100</LOW><HIGH/></item>"
				+ "<item><SIGN>I</SIGN><OPTION>BT</OPTION><LOW>200</LOW><HIGH>300</HIGH></item>"
				+ "</MATNR><USUARIO>webapp</USUARIO>", resposta);
	}

	@Test
	public void respostaVazia() throws Exception {
		// With no parameters the stub returns an empty response element.
		assertEquals("<Statement_response/>", dao.buscar(new WSParametro().toString()));
	}

	@Test
	public void parametrosAcentuadosEmXmlProprio() throws Exception {
		assertEquals("<NOME>Maceió</NOME><USUARIO>webapp</USUARIO>", dao.buscar("<NOME>Maceió</NOME>"));
	}

	@Test
	public void extrairValorTag() {
		// Tag matching ignores case, attributes and namespace prefix, and the result is the inner
		// markup; the method gives null when the tag is absent or the text is empty.
		assertEquals("10", dao.extrairValorTag("qtd", "<a><QTD>10</QTD></a>"));
		assertEquals("Usina", dao.extrairValorTag("NAME1", "<a><name1 lang=\"pt\">Usina</name1></a>"));
		assertEquals("<X/>", dao.extrairValorTag("MT_R", "<ns1:MT_R xmlns:ns1=\"urn:r\"><X/></ns1:MT_R>"));
		assertNull(dao.extrairValorTag("QTD", "<a><PESO>1</PESO></a>"));
		assertNull(dao.extrairValorTag("QTD", ""));
	}

	@Test
	public void formatarDataENodeToString() throws Exception {
		// Month 0 is January; month and day are padded to two digits.
		assertEquals("2026-01-05", dao.formatarData(new GregorianCalendar(2026, 0, 5).getTime()));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement("PESO")).setTextContent("1 < 2");
		// endsWith because the output may begin with an XML declaration.
		assertTrue(dao.nodeToString(doc.getDocumentElement()).endsWith("<PESO>1 &lt; 2</PESO>"));
	}

	@Test
	public void mainImprimeFalse() {
		PrintStream out = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(saida));
		try {
			JAXWSSapDAO.main(new String[0]);
		} finally {
			// Restored in finally so that a failure doesn't leave System.out captured.
			System.setOut(out);
		}
		assertEquals("false", saida.toString().trim());
	}
}
