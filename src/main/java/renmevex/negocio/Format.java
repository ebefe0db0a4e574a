package renmevex.negocio;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.text.MaskFormatter;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DurationFormatUtils;

/**
 * Conjunto de métodos para format de textos, números, datas.
 */
public class Format {

	/**
	 * @param data   formato java.util.Date
	 * @param format formato da data Exemplo: dd/MM/yyyy HH:mm:ss.
	 * @return String
	 */
	public static String formatDate(Date data, String format) {
		// A null date gives null instead of an exception.
		if (data == null || data.equals("")) {
			return null;
		}
		return DateFormatUtils.format(data, format);
	}
	
	/**
	 * @param data			formato String
	 * @param formato	formato da data Exemplo: dd/MM/yyyy HH:mm:ss.
	 * @return Date
	 * @throws ParseException 
	 */
	public static Date stringToDate (String data, String formato) throws ParseException {
		if (data == null || data.equals("")) {
			return null;
		}
		// A new SimpleDateFormat is created per call because instances are not thread-safe. It is
		// lenient by default, so out-of-range fields roll over instead of failing. Null or empty
		// text gives null.
		SimpleDateFormat formataData = new SimpleDateFormat();
		formataData.applyPattern(formato);
		return formataData.parse(data);
	}
	
	/**
	 * Formata pattern para números.
	 * @param num			formato decimal
	 * @param pattern	padrão de formatação do número Exemplo: #,##0.00
	 * @return String
	 */
	public static String formatNumber(double num, String pattern) {
		DecimalFormat formataNumero = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.GERMANY));
		return formataNumero.format(num);
	}

	/**
	 * 
	 * @param number	formato BigDecimal
	 * @param format	Padrão de formatação do número Exemplo: #,##0.00
	 * @return String
	 */
	public static String formatNumber(BigDecimal number, String format){
		// German symbols use . for grouping and , for decimals. With #,##0.00, the value 1234.5
		// becomes 1.234,50.
		return formatNumber(number, format, Locale.GERMANY);  
	}
	
	/**
	 * Formata pattern para números.
	 * @param number	formato BigDecimal
	 * @param format	padrão de formatação do número Exemplo: #,##0.00
	 * @param locale	é usado para info especificas de cada pais (idioma)
	 * @return String
	 */
	public static String formatNumber(BigDecimal number, String format, Locale locale) {
		// A null number gives null.
		if(number == null)
			return null;
		DecimalFormat formataNumero = new DecimalFormat(format, new DecimalFormatSymbols(locale));
		return formataNumero.format(number);
	}

	/**
	 * Retorna o valor formatado com a mascara passada.
	 * @param value String
	 * @param mask mascara usada para padronizar o value
	 * @return String
	 * @throws ParseException 
	 */
	public static String masksValue(String value, String mask) throws ParseException {
		MaskFormatter maskFormat = new MaskFormatter(mask);
		// The value holds only the characters for the mask placeholders, and the literals are
		// inserted. With # placeholders, a non-digit raises ParseException.
		maskFormat.setValueContainsLiteralCharacters(false);
		return maskFormat.valueToString(value);
	}
		
	/**
	 * Arredonda um número reduzindo a quantidade de decimais depois da vígula.
	 */
	public static double round(double value, int amountDecimal) {
		BigDecimal bd = new BigDecimal(value);
		// HALF_EVEN sends ties to the even digit. For example, 2.5 to 0 places gives 2.0, while
		// 3.5 gives 4.0.
		bd = bd.setScale(amountDecimal, BigDecimal.ROUND_HALF_EVEN);
		return bd.doubleValue();
	}

	/**
	 * Adiciona dias à data fornecida.
	 * @param data Data
	 * @param dias qtd de dias a ser adicionado
	 * @return Date java.util.Date
	 */
	public static Date addDaysToDate(Date data, int dias){
		Calendar c = GregorianCalendar.getInstance();
		c.setTime(data);
		// Calendar rolls the month and year as needed. A negative count subtracts days.
		c.add(Calendar.DATE, dias);
		return c.getTime();   	
	}

	/**
	 * Adiciona dias à data fornecida.
	 * @param date Date
	 * @param numberDays int
	 * @param format String
	 * @return String
	 */
	public static String addDaysToDate(Date date, int numberDays, String format){
		return formatDate(addDaysToDate(date,numberDays), format);
	}

	/**
	 * Retorna o cpf ou cnpj formatado com máscara.
	 * @param numCgcCpf String
	 * @return String
	 * @throws ParseException 
	 */
	public static String formatCgcCpf(String numCgcCpf) throws ParseException{
		String mask = null;
		// 14 characters take the CNPJ mask and 11 take the CPF mask. Anything else is returned as
		// is. For example, 12345678901 becomes 123.456.789-01. Null throws NullPointerException.
		if(numCgcCpf.length()==14)
			mask = "##.###.###/####-##";
		else if(numCgcCpf.length()==11)
			mask = "###.###.###-##";
		else
			return numCgcCpf;
		return masksValue(numCgcCpf, mask);
	}

	/**
	 * Valida formato de email.
	 * @param email String
	 * @return boolean true se for um e-mail válido
	 */
	public static boolean validatesEMail(String email){
		// matches requires the whole string to fit the pattern. Null throws NullPointerException.
		return email.matches("[\\w_-[.]]+?@[\\w_-]+?\\.[\\w_-]+?[\\.]*?[\\w_-]+?");
	}

	/**
	 * Transforma uma string em valor monetário.
	 * @param value String
	 * @return BigDecimal
	 */
	public static BigDecimal stringToBigDecimal(String value){
		if(value==null)
			return null;
		if(value.equals(""))
			return null;
		try{
			// Reads Brazilian notation: dots are removed and the comma becomes the decimal point,
			// so 1.234,56 gives 1234.56. Unparseable text gives null.
			return NumberUtils.createBigDecimal(value.replaceAll("[.]", "").replaceAll("[,]", "."));
		}
		catch(NumberFormatException e){
			return null;
		}
	}
	
	/**
	 * Retorna um telefone formatado para exibição (DDD) número.
	 * @param telefone String
	 * @return String
	 * @throws ParseException 
	 */
	public static String formatTelefone(String telefone) throws ParseException{
		try{
			// Only 10-character values are masked; for example, 8233334444 gives (82) 3333-4444.
			// Any failure, null included, returns the input unchanged.
			if(telefone.length()!=10)
				return telefone;
			return masksValue(telefone, "(##) ####-####");
		}
		catch(Exception e){
			return telefone;
		}
	}
	
	public static String formatarDuracao(Integer segundos){
		// Unboxing a null Integer throws NullPointerException.
		return formatDuration(segundos);
	}

	/**
	 * Formate o segundos para o padrão "H:m:s".
	 * @param segundos
	 * @return
	 */
	public static String formatDuration(int segundos){
		// Fields are not zero-padded: 3725 seconds gives 1:2:5.
		return DurationFormatUtils.formatDuration(segundos*1000L,"H:m:s",true);		
	}
	
	/**
	 * Retorna o texto sem acentos.
	 * @param acentuada String
	 * @return String
	 */
	public static String removerAcentos(String acentuada) {
		// NFKD splits accented letters into a base letter plus combining marks, which are then
		// removed, so ação gives acao.
		return Normalizer.normalize(acentuada, Normalizer.Form.NFKD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

}
