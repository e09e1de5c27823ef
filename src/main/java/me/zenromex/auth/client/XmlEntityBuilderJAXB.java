/*
 * Converts request objects to XML text and reply text back to objects, using one JAXB context
 * shared by all instances. parse marshals into a DOM document, rewrites texts that carry CDATA
 * markers as real CDATA sections, and serializes the document. build unmarshals and picks the
 * class by the root element name. Only classes listed when the context is made can be handled:
 * parse throws IllegalArgumentException when it fails, while build logs the error and returns
 * null.
 */
package me.zenromex.auth.client;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import me.zenromex.auth.client.model.ChangePasswordRequest;
import me.zenromex.auth.client.model.ChangePasswordResponse;
import me.zenromex.auth.client.model.ConversationRequest;
import me.zenromex.auth.client.model.ConversationResponse;
import me.zenromex.auth.client.model.FacebookUserRequest;
import me.zenromex.auth.client.model.FacebookUserResponse;
import me.zenromex.auth.client.model.LoginRequest;
import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.model.LogoutRequest;
import me.zenromex.auth.client.model.LogoutResponse;
import me.zenromex.auth.client.model.PasswordRecoverRequest;
import me.zenromex.auth.client.model.PasswordRecoverResponse;
import me.zenromex.auth.client.model.SignUpRequest;
import me.zenromex.auth.client.model.SignUpResponse;
import me.zenromex.auth.client.model.SocialLoginRequest;
import me.zenromex.auth.client.model.SocialLoginResponse;
import me.zenromex.auth.client.model.TwoFactorRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserResponse;
import me.zenromex.auth.client.model.VerificationCodeRecoverRequest;
import me.zenromex.auth.client.model.VerificationCodeRecoverResponse;
import me.zenromex.auth.client.model.authorization.AccessRoleResponse;

import org.slf4j.LoggerFactory;

/**
 * JAXB binding of the requests and responses, by their root element names.
 */
public class XmlEntityBuilderJAXB implements XmlEntityBuilder {

    /**
     * These must match the markers CDATAAdapter adds, or wrapped texts would be written escaped
     * instead of as CDATA.
     */
    private static final String CDATA_START = "<![CDATA[";
    private static final String CDATA_END = "]]>";

    /**
     * Built on first use and then reused. JAXBContext is thread-safe, but marshallers and
     * unmarshallers are not, so a new one is made for each call.
     */
    private static JAXBContext jaxbContext;

    private static synchronized JAXBContext getContext() throws JAXBException {
        if (jaxbContext == null) {
            // A class missing from this list makes parse throw, and build returns null for replies
            // of that class.
            jaxbContext = JAXBContext.newInstance(ChangePasswordRequest.class, ChangePasswordResponse.class, ConversationRequest.class,
                    ConversationResponse.class, FacebookUserRequest.class, FacebookUserResponse.class, LoginRequest.class, LoginResponse.class,
                    LogoutRequest.class, LogoutResponse.class, PasswordRecoverRequest.class, PasswordRecoverResponse.class, SignUpRequest.class,
                    SignUpResponse.class, SocialLoginRequest.class, SocialLoginResponse.class, TwoFactorRequest.class, UpgradeGuestUserRequest.class,
                    UpgradeGuestUserResponse.class, VerificationCodeRecoverRequest.class, VerificationCodeRecoverResponse.class,
                    AccessRoleResponse.class);
        }
        return jaxbContext;
    }

    /**
     * Texts that CDATAAdapter wrapped are written as CDATA sections.
     */
    @Override
    public String parse(Object entity) {
        try {
            // Marshalling into a DOM keeps the CDATA markers as plain text. Marshalling straight
            // to a string would escape them before they could be rewritten.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            getContext().createMarshaller().marshal(entity, document);
            // Must run before the transform, which would otherwise write the markers as escaped
            // ordinary text.
            writeWrappedTextsAsCDATA(document, document.getDocumentElement());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            // Every failure, whether from JAXB, the parser or the transformer, leaves as
            // IllegalArgumentException with the cause kept.
            throw new IllegalArgumentException("Cannot write " + entity.getClass().getName() + " as XML", e);
        }
    }

    private void writeWrappedTextsAsCDATA(Document document, Node node) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            String text = child.getNodeType() == Node.TEXT_NODE ? child.getNodeValue() : null;
            // Only a text node that both starts and ends with the markers is rewritten. For
            // example, '<![CDATA[a<b]]>' loses its nine-character start and three-character end
            // and becomes a CDATA section holding 'a<b'.
            if (text != null && text.startsWith(CDATA_START) && text.endsWith(CDATA_END)) {
                Node cdata = document.createCDATASection(text.substring(CDATA_START.length(), text.length() - CDATA_END.length()));
                node.replaceChild(cdata, child);
                // The walk continues from the new node because the replaced node has no parent any
                // more. Its next sibling would be null and the loop would stop early.
                child = cdata;
            } else {
                // Every other node is searched recursively. A text node without the markers has no
                // children, so the call returns at once.
                writeWrappedTextsAsCDATA(document, child);
            }
        }
    }

    @Override
    public Object build(String xml) {
        // Missing or blank text returns null before JAXB is used, the same result as an unreadable
        // reply.
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        try {
            // The root element name selects the class. An unknown root raises JAXBException, which
            // leads to a logged error and null.
            return getContext().createUnmarshaller().unmarshal(new StringReader(xml));
        } catch (JAXBException e) {
            LoggerFactory.getLogger(getClass()).error("Unreadable reply: " + e);
            return null;
        }
    }
}
