/*
 * Holds one web system's settings as a plain bean: connection details, display texts and header
 * image, and the top level of its menu. The accessors store and return the given references
 * unchanged, so the array from getMenu is the system's own menu and changing its items changes the
 * system.
 */
package renmevex.entidades;

public class WebSystem {
	private int id;
	/**
	 * Can be an empty string while driverClassName and url are filled, as in the configuration
	 * ControlConfigTest reads.
	 */
	private String dataSource;
	private String driverClassName;
	private String url;
	private String username;
	private String password;
	private String imageHeader;
	private String label;
	private String name;
	private String smallLabel;
	private String description;
	/**
	 * Top-level items only. An entry that is a Menu carries its own children, so walking the whole
	 * tree needs recursion as in Exemplo.imprimirMenu.
	 */
	private ItemMenu[] menu;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getImageHeader() {
		return imageHeader;
	}

	public void setImageHeader(String imageHeader) {
		this.imageHeader = imageHeader;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmallLabel() {
		return smallLabel;
	}

	public void setSmallLabel(String smallLabel) {
		this.smallLabel = smallLabel;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ItemMenu[] getMenu() {
		return menu;
	}

	public void setMenu(ItemMenu[] menu) {
		this.menu = menu;
	}
}
