/*
 * Reads the configuration through ControlConfig and checks the web system, its menu tree, the tips
 * and the registered systems against fixed values. findWebSystem returns the same object on
 * repeated calls, so the clone test copies a menu of that shared system and must leave the
 * original as read.
 */
package renmevex.negocio;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import renmevex.entidades.ItemMenu;
import renmevex.entidades.Menu;
import renmevex.entidades.RegisteredSystem;
import renmevex.entidades.Tip;
import renmevex.entidades.WebSystem;

public class ControlConfigTest {
	private final ControlConfig config = new ControlConfig();

	@Test
	public void sistemaComMenu() throws Exception {
		WebSystem system = config.findWebSystem();
		assertEquals(1, system.getId());
		assertEquals("Back end", system.getLabel());
		assertEquals("backend", system.getName());
		assertEquals("BE", system.getSmallLabel());
		assertEquals("cabecalho.png", system.getImageHeader());
		// The data source is an empty string, not null, while the driver class and an in-memory H2
		// URL are set.
		assertEquals("", system.getDataSource());
		assertEquals("org.h2.Driver", system.getDriverClassName());
		assertTrue(system.getUrl().startsWith("jdbc:h2:mem:"));
		assertEquals("sa", system.getUsername());
		assertEquals("Sistema de exemplo do Back end", system.getDescription());

		ItemMenu[] menu = system.getMenu();
		// The top level holds a plain item first and a Menu second, which callers tell apart with
		// instanceof.
		assertEquals(2, menu.length);
		assertEquals("inicio", menu[0].getAction());
		assertFalse(menu[0] instanceof Menu);
		Menu cadastros = (Menu) menu[1];
		assertEquals("Cadastros", cadastros.getLabel());
		assertEquals(1, cadastros.getItens().length);
		ItemMenu clientes = cadastros.getItens()[0];
		assertEquals("clientes", clientes.getAction());
		assertEquals("clientes", clientes.getActionPermission());
		assertEquals("Cadastro de clientes", clientes.getDescription());
		assertTrue(clientes.isDisablePermission());
		// A second call gives the identical object, so the system is built once and reused; any
		// change a caller makes is seen by every later caller.
		assertSame(system, config.findWebSystem());
	}

	@Test
	public void dicas() throws Exception {
		Tip[] tips = config.findTips();
		assertEquals(2, tips.length);
		assertEquals("atalho", tips[0].getName());
		assertEquals("Use a tecla F2 para pesquisar.", tips[0].getContent());
		assertEquals("atalho.swf", tips[0].getShockwave());
		assertEquals("Troque a <b>senha</b> a cada 90 dias.", tips[1].getContent());
		// Tip has no equals override, so this passes only if the random tip is one of the very
		// objects findTips returned.
		assertTrue(Arrays.asList(tips).contains(config.findRandomTip()));
	}

	@Test
	public void sistemasRegistradosNaOrdemDoArquivo() throws Exception {
		Map<Integer, RegisteredSystem> systems = config.findRegisteredSystems();
		// Keys come back in file order, 20 before 10, not sorted. One system has disablePermission
		// set and the other does not.
		assertEquals(Arrays.asList(20, 10), new ArrayList<Integer>(systems.keySet()));
		RegisteredSystem compras = systems.get(10);
		assertEquals("Compras", compras.getName());
		assertEquals("compras.png", compras.getIcone());
		assertEquals("/compras", compras.getContext());
		assertEquals("inicio", compras.getAction());
		assertTrue(compras.isDisablePermission());
		assertFalse(systems.get(20).isDisablePermission());
	}

	@Test
	public void menuCloneEhCopiaProfunda() throws Exception {
		Menu original = (Menu) config.findWebSystem().getMenu()[1];
		Menu copia = (Menu) original.clone();
		assertEquals("Cadastros", copia.getLabel());
		assertEquals("cadastros", copia.getAction());
		// Menu.clone copies the children array and each child, so editing the copy's child leaves
		// the original's label and flag unchanged. The copied child keeps its action.
		assertNotSame(original.getItens(), copia.getItens());
		copia.getItens()[0].setLabel("Fornecedores");
		copia.getItens()[0].setDisablePermission(false);
		assertEquals("Clientes", original.getItens()[0].getLabel());
		assertTrue(original.getItens()[0].isDisablePermission());
		assertEquals("clientes", copia.getItens()[0].getAction());
	}
}
