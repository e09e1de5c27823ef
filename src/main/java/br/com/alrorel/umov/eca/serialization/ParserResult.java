/*
 * Parses a connector's XML answer into a Result with a DOM parser. parse checks the root, reads
 * code, message and type, then the entries, then each data block with its type, destinations and
 * values. Every lookup goes through getChildren, which sees only direct children, so an element of
 * the same name nested deeper is ignored; getChild takes the first match. Any failure, from
 * malformed XML to a missing or non-numeric code, is thrown to the caller, which ResultBuilder
 * turns into a result without code.
 */
package br.com.alrorel.umov.eca.serialization;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import br.com.alrorel.umov.eca.connector.ReturnType;
import br.com.alrorel.umov.eca.connector.context.output.Data;
import br.com.alrorel.umov.eca.connector.context.output.Destination;
import br.com.alrorel.umov.eca.connector.context.output.Entry;
import br.com.alrorel.umov.eca.connector.context.output.Result;

/**
 * Reads a connector answer:
 * <pre>
 * &lt;result&gt;&lt;code&gt;200&lt;/code&gt;&lt;message&gt;..&lt;/message&gt;&lt;type&gt;..&lt;/type&gt;
 *   &lt;entries&gt;&lt;entry&gt;&lt;value&gt;..&lt;/value&gt;&lt;internalValue&gt;..&lt;/internalValue&gt;&lt;/entry&gt;&lt;/entries&gt;
 *   &lt;dataSet&gt;&lt;data&gt;&lt;dataType&gt;A&lt;/dataType&gt;
 *     &lt;destinations&gt;&lt;destination&gt;&lt;entity&gt;SectionField&lt;/entity&gt;&lt;identifier&gt;F1&lt;/identifier&gt;
 *       &lt;sectionIdentifier/&gt;&lt;itemIdentifier/&gt;&lt;/destination&gt;&lt;/destinations&gt;
 *     &lt;values&gt;&lt;entry&gt;..&lt;/entry&gt;&lt;/values&gt;&lt;/data&gt;&lt;/dataSet&gt;
 * &lt;/result&gt;
 * </pre>
 * Every element but code is optional.
 */
public class ParserResult {

	/**
	 * Throws when the content is not such a document.
	 */
	public Result parse(String content) throws Exception {
		// A new factory is made on each call, so no parser state is kept between answers.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		// External general and parameter entities, external DTD loading and XInclude are turned
		// off, so the answer cannot make the parser read other resources.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		// The text is turned into UTF-8 bytes for the parser; null content throws
		// NullPointerException here.
		Document document = factory.newDocumentBuilder()
				.parse(new ByteArrayInputStream(content.getBytes(Charset.forName("UTF-8"))));
		Element root = document.getDocumentElement();
		// Any other root, e.g. a response element, throws IllegalArgumentException instead of
		// giving an empty result.
		if (!"result".equals(root.getNodeName())) {
			throw new IllegalArgumentException("Unexpected element " + root.getNodeName());
		}
		Result result = new Result();
		// A missing code makes getText return null, and trim then throws NullPointerException.
		// Text such as " 200 " is trimmed to 200, while "OK" throws NumberFormatException.
		result.setCode(Long.valueOf(getText(root, "code").trim()));
		// A missing message or type stays null.
		result.setMessage(getText(root, "message"));
		result.setType(getText(root, "type"));
		// Only entry children of the first entries element are read; when there is no entries
		// element, nothing is added.
		Element entries = getChild(root, "entries");
		if (entries != null) {
			for (Element entry : getChildren(entries, "entry")) {
				result.addEntry(readEntry(entry));
			}
		}
		Element dataSet = getChild(root, "dataSet");
		if (dataSet != null) {
			for (Element dataElement : getChildren(dataSet, "data")) {
				result.getDataSet().add(readData(dataElement));
			}
		}
		return result;
	}

	private Data readData(Element element) {
		Data data = new Data();
		// Only the first character counts: "AB" gives ALPHANUMERIC through 'A', an unknown letter
		// such as 'X' gives null, and an empty or missing dataType leaves the type unset.
		String dataType = getText(element, "dataType");
		if (dataType != null && dataType.length() > 0) {
			data.setDataType(ReturnType.getByValue(dataType.charAt(0)));
		}
		Element destinations = getChild(element, "destinations");
		if (destinations != null) {
			for (Element destinationElement : getChildren(destinations, "destination")) {
				Destination destination = new Destination();
				destination.setEntity(getText(destinationElement, "entity"));
				destination.setIdentifier(getText(destinationElement, "identifier"));
				// Blank section and item identifiers, such as an empty element or spaces only,
				// become null. Entity and identifier keep an empty string as it is.
				destination.setSectionIdentifier(emptyAsNull(getText(destinationElement, "sectionIdentifier")));
				destination.setItemIdentifier(emptyAsNull(getText(destinationElement, "itemIdentifier")));
				data.getDestinations().add(destination);
			}
		}
		Element values = getChild(element, "values");
		if (values != null) {
			for (Element entry : getChildren(values, "entry")) {
				data.getValues().add(readEntry(entry));
			}
		}
		return data;
	}

	private Entry readEntry(Element element) {
		// A missing value or internalValue is passed as null.
		return new Entry(getText(element, "value"), getText(element, "internalValue"));
	}

	private String emptyAsNull(String text) {
		return text == null || text.trim().isEmpty() ? null : text;
	}

	private String getText(Element parent, String name) {
		Element child = getChild(parent, name);
		// getTextContent joins the text of all descendants and does not trim it.
		return child == null ? null : child.getTextContent();
	}

	private Element getChild(Element parent, String name) {
		List<Element> children = getChildren(parent, name);
		// When several children share the name, the first in document order wins.
		return children.isEmpty() ? null : children.get(0);
	}

	private List<Element> getChildren(Element parent, String name) {
		List<Element> children = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Only element nodes are kept, so whitespace text and comments between elements are
			// skipped. Names are compared exactly, including case.
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
				children.add((Element) node);
			}
		}
		return children;
	}
}
