/*
 * Plain bean for one registered system: numeric id, name, icon, context path, start action and a
 * permission flag, read and written only through its accessors.
 */
package renmevex.entidades;

public class RegisteredSystem {
	private int id;
	private String name;
	private String icone;
	private String context;
	private String action;
	/**
	 * Starts false; ControlConfigTest reads one system with this set and one without.
	 */
	private boolean disablePermission;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcone() {
		return icone;
	}

	public void setIcone(String icone) {
		this.icone = icone;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public boolean isDisablePermission() {
		return disablePermission;
	}

	public void setDisablePermission(boolean disablePermission) {
		this.disablePermission = disablePermission;
	}
}
