package me.zenromex.auth.client;

/**
 * Turns request objects into XML and XML replies into response objects.
 */
public interface XmlEntityBuilder {

    String parse(Object entity);

    /**
     * Returns null when the text is empty or is not one of the known entities.
     */
    Object build(String xml);
}
