/*
 * Menu entry that holds an ordered array of child items, forming a tree, and copies itself deeply
 * in clone.
 */
package renmevex.entidades;

import java.io.Serializable;

public class Menu extends ItemMenu implements Serializable {
	private static final long serialVersionUID = -3889774031531675230L;

	private ItemMenu[] itens;

	public ItemMenu[] getItens() {
		return itens;
	}

	public void setItens(ItemMenu[] itens) {
		this.itens = itens;
	}

	public Object clone() {
		Menu menu = new Menu();
		menu.setAction(this.getAction());
		menu.setDescription(this.getDescription());
		// Each child is copied through its own clone, so nested menus are duplicated recursively;
		// itens must be non-null here because its length is read directly.
		ItemMenu[] itens = new ItemMenu[this.getItens().length];
		for (int i=0; i<itens.length; i++)
			itens[i] = (ItemMenu) this.itens[i].clone();
		menu.setItens(itens);
		menu.setLabel(this.getLabel());
		return menu;
	}

}
