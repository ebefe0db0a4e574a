/*
 * Holds one menu entry's action, label, description and permission settings as a serializable,
 * cloneable bean whose state is reached only through its getters and setters.
 */
package renmevex.entidades;

import java.io.Serializable;

public class ItemMenu implements Serializable, Cloneable {
	private static final long serialVersionUID = 2417702215372871442L;

	private String action;
	private String description;
	private String label;
	private String actionPermission;
	/**
	 * Starts false when not set. ControlConfigTest reads an entry where this is true and
	 * actionPermission equals the action.
	 */
	private boolean disablePermission;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getActionPermission() {
		return actionPermission;
	}

	public void setActionPermission(String actionPermission) {
		this.actionPermission = actionPermission;
	}

	public boolean isDisablePermission() {
		return disablePermission;
	}

	public void setDisablePermission(boolean disablePermission) {
		this.disablePermission = disablePermission;
	}

	/**
	 * Copia do item; Menu sobrescreve para copiar também os filhos.
	 */
	public Object clone() {
		// super.clone copies each field; they are strings and a boolean, so the copy shares
		// nothing mutable. Because the class implements Cloneable, the catch only turns the
		// checked exception into an unchecked one.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
