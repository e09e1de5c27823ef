package me.zenromex.auth.client.model.xml.jaxb.adapter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a text as a CDATA section and reads it back without the section markers.
 */
public class CDATAAdapter extends XmlAdapter<String, String> {

    private static final String START = "<![CDATA[";
    private static final String END = "]]>";

    @Override
    public String marshal(String value) {
        return value == null ? null : START + value + END;
    }

    @Override
    public String unmarshal(String value) {
        if (value != null && value.startsWith(START) && value.endsWith(END)) {
            return value.substring(START.length(), value.length() - END.length());
        }
        return value;
    }
}
