/*
 * Plain bean for one tip: a name, content that may carry HTML markup, and a shockwave file name;
 * ControlConfig.findTips returns an array of these.
 */
package renmevex.entidades;

public class Tip {
	private String name;
	private String content;
	private String shockwave;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShockwave() {
		return shockwave;
	}

	public void setShockwave(String shockwave) {
		this.shockwave = shockwave;
	}
}
