package renmevex.negocio;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Localiza um método público de uma classe de forma que ele possa ser invocado mesmo quando a
 * classe que o declara não é pública (classe interna, implementação privada do JDK): nesse caso
 * devolve o mesmo método declarado por uma superclasse ou interface pública.
 */
public class FindMethod {
	private Class<?> classe;

	public FindMethod(Class<?> classe) {
		this.classe = classe;
	}

	public Method getMethod(String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
		Method method = classe.getMethod(name, parameterTypes);
		if (Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
			return method;
		}
		for (Class<?> c = classe; c != null; c = c.getSuperclass()) {
			Method publico = getPublicMethod(c, name, parameterTypes);
			for (int i = 0; publico == null && i < c.getInterfaces().length; i++) {
				publico = getPublicMethod(c.getInterfaces()[i], name, parameterTypes);
			}
			if (publico != null) {
				return publico;
			}
		}
		return method;
	}

	private Method getPublicMethod(Class<?> c, String name, Class<?>[] parameterTypes) {
		if (!Modifier.isPublic(c.getModifiers())) {
			return null;
		}
		try {
			return c.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
