package app.core.dict.lexicon.common.config;

public class BaseConfigXmlHandler {
}
