/*
 * Option codes for a selection item; toString returns the code text exactly as it is written into
 * the OPTION element.
 */
package renmevex.persistencia.jaxws;

public enum OptionSelectOption {
	EQ("EQ"),NE("NE"),GT("GT"),LE("LE"),LT("LT"),CP("CP"),NP("NP"),BT("BT"),NB("NB");
	
	private String option;
	
	private OptionSelectOption(String option) {
		this.option = option;
	}
	
	public String toString() {
		return option;
	}
}
