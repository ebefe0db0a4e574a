package renmevex.parser.sax;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotação utilizada para identificar o método setter que será
 * chamado quando o parser SAX encontrar a TAG correspondente.
 * 
 * A anotação contém uma referência para a TAG que será utilizada
 * para fazer o matching entre a TAG conhecida e o método setter.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SAXParserMethod {
	/**
	 * A TAG que será consultada pelo SaxParser para identificar
	 * o método setter que corresponde a TAG encontrado.
	 */
	public String tag();
	
	/**
	 * Formato utilizado para converter a String em data
	 * 
	 * Valor default é <code>yyyy-MM-dd</code>
	 */
	public String formato() default "yyyy-MM-dd";
	
	
	/**
	 * Nome do atributo que vai ser acessado para a TAG especificada
	 * Se esse parâmetro for especificado, setamos o valor no objeto
	 * retornado pelo getter correspondente, e não diretamente no objeto
	 * que possui essa anotação
	 */
	public String atributo() default "";
}
