/*
 * Base class for calling SOAP services through a JAX-WS Dispatch in message mode and reading a
 * tag's text out of the reply. executarWS loads the WSDL from the classpath and derives a server
 * name from the endpoint address with obterNomeServidor. It then reads that server's user and
 * password from the Struts ActionContext application map, so an active ActionContext is required.
 * The parameter XML is wrapped in the request element, parsed into the SOAP body and sent. The
 * first child of the response body is serialized with nodeToString and cut down to one tag's
 * content with extrairValorTag.
 */
package renmevex.persistencia.jaxws;

import com.opensymphony.xwork2.ActionContext;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPBinding;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class JAXWSSapDAO {
	
	/**
	 * Matching ignores case; if the bare tag lacks an opening or a closing form, the search is
	 * retried with an NS1: prefix. The text returned keeps its original case and runs from the '>'
	 * of the first opening tag to the first closing tag. For example, tag "Address" on
	 * "<Address>x</Address>" gives "x". The result is null when neither form is found.
	 */
	protected String extrairValorTag(String tag, String xml){
		String xmlUpper = xml.toUpperCase();
		tag = tag.toUpperCase();
		if (xmlUpper == null
				|| xmlUpper.equals("")
				|| ((!xmlUpper.contains("<" + tag + ">") && !xmlUpper
						.contains("<" + tag + " "))
						|| !xmlUpper.contains("</" + tag + ">"))) {
			tag = "NS1:" + tag;
		}
		if (xmlUpper != null
				&& !xmlUpper.equals("")
				&& ((xmlUpper.contains("<" + tag + ">") || xmlUpper
						.contains("<" + tag + " ")) && xmlUpper.contains("</"
						+ tag + ">"))) {
			String tagAbre = "<" + tag + " ";
			String tagFecha = "</" + tag + ">";
			// Tries the opening form with attributes first, then the bare form; either way the
			// content starts after the next '>'.
			int indexInicio = xmlUpper.indexOf(tagAbre);
			if (indexInicio < 0) {
				tagAbre = "<" + tag + ">";
				indexInicio = xmlUpper.indexOf(tagAbre);
			}
			indexInicio = xmlUpper.indexOf(">", indexInicio) + 1;
			int indexFim = xmlUpper.indexOf(tagFecha);
			if (indexInicio >= 0 && indexFim >= 0)
				return xml.substring(indexInicio, indexFim);
			else
				return null;
		} else {
			return null;
		}
	}

	protected String obterNomeServidor(Dispatch<SOAPMessage> dispatch) {
		String address = extrairValorTag("Address", dispatch
				.getEndpointReference().toString());
		int indexStart = address.indexOf("://")==-1 ?0 : address.indexOf("://")+3;
		return address.substring(indexStart, address.indexOf(".",indexStart));
	}

	protected String nodeToString(Node node)
			throws TransformerFactoryConfigurationError, TransformerException {
		StringWriter sw = new StringWriter();
		Transformer serializer = TransformerFactory.newInstance()
				.newTransformer();
		serializer.transform(new DOMSource(node), new StreamResult(sw));
		return sw.toString();
	}

	protected String executarWS(String wsdl, String nameSpace,
			String wsdlMessageRequest, String wsdlMessageResponse,
			String serviceName, String portName, String xmlParametros)
			throws Exception {
		
		QName qServiceName = new QName(nameSpace, serviceName);
		QName qPortName = new QName(nameSpace, portName);
		 
		Service service = Service.create(getClass().getClassLoader().getResource(wsdl),qServiceName);
		Dispatch<SOAPMessage> dispatch = service.createDispatch(qPortName,SOAPMessage.class, Service.Mode.MESSAGE);
		
		String servidor = obterNomeServidor(dispatch);
		
		// Credentials are read from application-scope entries named usuarioPI-<server> and
		// senhaPI-<server>; if an entry is missing, null is put in the request context.
		dispatch.getRequestContext().put("javax.xml.ws.security.auth.username",
				(String) ActionContext.getContext().getApplication().get("usuarioPI-" + servidor));
		dispatch.getRequestContext().put("javax.xml.ws.security.auth.password",
				(String) ActionContext.getContext().getApplication().get("senhaPI-" + servidor));

		SOAPMessage request = ((SOAPBinding)dispatch.getBinding()).getMessageFactory().createMessage();
		SOAPBody body = request.getSOAPBody();
		
		// Binds the web prefix to the service namespace for the request element only; the
		// parameter elements inside it stay unprefixed.
		String xml = "<web:" + wsdlMessageRequest + " xmlns:web=\""+nameSpace+"\">";
		xml += xmlParametros;
		xml += "</web:" + wsdlMessageRequest + ">";
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// the request never carries a DOCTYPE; refusing it blocks external entities
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		// Encoded as UTF-8, the parser's charset for XML without a declaration.
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));

		body.addDocument(doc);
		
		SOAPMessage response = dispatch.invoke(request);

		// The response element is found by name inside the serialized first child of the body.
		String xmlResponse = extrairValorTag(wsdlMessageResponse, nodeToString(response.getSOAPBody().getFirstChild()));

		// An empty or missing response is replaced by an empty Statement_response element, so
		// callers get an element rather than null or empty text.
		return StringUtils.isEmpty(xmlResponse) ? "<Statement_response/>" : xmlResponse;
	}

	/**
	 * Formats the date as yyyy-MM-dd, creating a new formatter on each call.
	 */
	protected String formatarData(Date data) {
		return new SimpleDateFormat("yyyy-MM-dd").format(data);
	}
	
	public static void main(String[] args) {
		String xml = "<Address>http://sapsrv01.example:50000/XISOAPAdapter/MessageServlet?channel=:BS_WEBSERVICE:CHN_SD_BUSCA_PESAGENS_SND&amp;version=3.0&amp;Sender.Service=BS_WEBSERVICE&amp;Interface=http%3A%2F%2Fwww.empresa.example%2Fpesagem%5Emsi_sd_busca_pesagens_soap</Address>";
		System.out.println(xml.contains("<Address[ |>]"));
	}
}
