package renmevex.parser.sax;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marca uma classe para possuir campos com anotação @SAXParserMethod
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SAXParserClass {
}
