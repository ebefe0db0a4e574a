package renmevex.persistencia.jaxws;

/**
 * Written as a single letter into the SIGN element.
 */
public enum SignSelectOption {
	
	I('I'),E('E');
	
	private char sign;
	
	private SignSelectOption(char sign) {
		this.sign = sign;
	}
	
	public String toString() {
		return sign+"";
	}
}
