/*
 * Holds one selection criterion, made of a sign, an option and a low/high range, and toString
 * renders it as an <item> element for web service parameters. The constructors default to sign I,
 * with option EQ for one value or BT for two. WSParametro collects these items under a parameter
 * name.
 */
package renmevex.persistencia.jaxws;

import org.apache.commons.lang.StringEscapeUtils;

public class SelectOption {
	private SignSelectOption sign;
	private OptionSelectOption option;
	private String low;
	private String high;
	
	public SelectOption() {
		sign = SignSelectOption.I;
		option = OptionSelectOption.EQ;
	}
	
	public SelectOption(SignSelectOption sign, OptionSelectOption option, String low, String high) {
		this.sign = sign;
		this.option = option;
		this.low = low;
		this.high = high;
	}
	
	public SelectOption(String low, String high) {
		sign = SignSelectOption.I;
		option = OptionSelectOption.BT;
		this.low = low;
		this.high = high;
	}
	
	/**
	 * String concatenation turns a null Integer into the text "null" rather than an empty bound.
	 */
	public SelectOption(Integer low, Integer high) {
		this(low+"", high+"");
	}

	
	public SelectOption(String low) {
		this();
		this.low = low;
	}

	public SignSelectOption getSign() {
		return sign;
	}

	public void setSign(SignSelectOption sign) {
		this.sign = sign;
	}

	public OptionSelectOption getOption() {
		return option;
	}

	public void setOption(OptionSelectOption option) {
		this.option = option;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}
	
	/**
	 * Low and high are XML-escaped, and a null bound becomes an empty element. For example, new
	 * SelectOption("A") gives
	 * <item><SIGN>I</SIGN><OPTION>EQ</OPTION><LOW>A</LOW><HIGH></HIGH></item>.
	 */
	public String toString() {
		StringBuilder xml = new StringBuilder();
		
		xml.append("<item>");
		xml.append("<SIGN>"+sign+"</SIGN>");
		xml.append("<OPTION>"+option+"</OPTION>");
		xml.append("<LOW>"+(low==null?"":StringEscapeUtils.escapeXml(low))+"</LOW>");
		xml.append("<HIGH>"+(high==null?"":StringEscapeUtils.escapeXml(high))+"</HIGH>");
		xml.append("</item>");
		
		return xml.toString();
	}
}
