/*
 * Stand-in for the SAP server (its SOAP adapter) that JAXWSSapDAO calls; the real one can't be had
 * here. The tests publish it with javax.xml.ws.Endpoint on 127.0.0.1, at the address that
 * sap-pesagens.wsdl names. It answers with a response element that holds what it received: the
 * request's parameters and, in USUARIO, the user of the request's HTTP basic authentication. A
 * request without parameters gets an empty response element.
 */
package sapstub;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceProvider;
import javax.xml.ws.handler.MessageContext;

import org.w3c.dom.Node;

@WebServiceProvider(serviceName = "SI_PesagensService", portName = "HTTP_Port", targetNamespace = SapServiceStub.NAMESPACE)
@ServiceMode(Service.Mode.MESSAGE)
public class SapServiceStub implements Provider<SOAPMessage> {
	public static final String NAMESPACE = "urn:exemplo:pesagem";

	@Resource
	private WebServiceContext context;

	public SOAPMessage invoke(SOAPMessage request) {
		try {
			SOAPMessage response = MessageFactory.newInstance().createMessage();
			SOAPElement resposta = response.getSOAPBody().addChildElement("MT_Pesagens_Response", "ns1", NAMESPACE);
			Node pedido = request.getSOAPBody().getFirstChild();
			boolean temParametros = false;
			for (Node n = pedido.getFirstChild(); n != null; n = n.getNextSibling()) {
				resposta.appendChild(response.getSOAPPart().importNode(n, true));
				temParametros |= n.getNodeType() == Node.ELEMENT_NODE;
			}
			if (temParametros) {
				resposta.addChildElement("USUARIO").addTextNode(usuario());
			}
			return response;
		} catch (Exception e) {
			throw new WebServiceException(e);
		}
	}

	private String usuario() {
		@SuppressWarnings("unchecked")
		Map<String, List<String>> headers = (Map<String, List<String>>) context.getMessageContext().get(MessageContext.HTTP_REQUEST_HEADERS);
		List<String> authorization = headers.get("Authorization");
		if (authorization == null) {
			return "";
		}
		String credenciais = new String(Base64.getDecoder().decode(authorization.get(0).substring("Basic ".length()).trim()));
		return credenciais.substring(0, credenciais.indexOf(':'));
	}
}
