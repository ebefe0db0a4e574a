/*
 * Resolves a dotted expression such as "pedido.cliente.nome" against a map of named root objects
 * by reflection. The first segment picks the root from the context, and each later segment calls a
 * no-argument method on the current value, found through FindMethod. A null value at any step ends
 * evaluation with null.
 */
package renmevex.negocio;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PropertyEvaluate {
    private Map<String, Object> context = null;

    public PropertyEvaluate(Map<String, Object> context) {
        this.context = context;
    }

    public Object evaluate(String expression)  throws NoSuchFieldException {
        
        // The dot is wrapped in brackets because a bare "." in a regex matches any character.
        String[] parts = expression.split("[.]");
        // An absent key throws, while a key mapped to null returns null.
        if (!context.containsKey(parts[0])) {
            throw new NullPointerException("Objeto '" + parts[0] + "' não se encontra no contexto.");
        }
        
        if (context.get(parts[0]) == null) {
            return null;
        }
        
        Object bean = context.get(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            // "nome" becomes "getNome"; an empty segment, as in "a..b", makes substring throw.
            String getter = "get" + parts[i].substring(0, 1).toUpperCase() + parts[i].substring(1, parts[i].length());
            
            Method m = null;
            FindMethod findMethod = new FindMethod(bean.getClass());
            try {
                m = findMethod.getMethod(getter, new Class[0]);
            } catch (NoSuchMethodException e0) {
                /* se não encontrar o getter, procuramos um método com o próprio nome da propriedade */
                try {
                    // Falls back to a method named exactly as the segment, such as "size".
                    m = findMethod.getMethod(parts[i], new Class[0]);
                } catch (NoSuchMethodException e) {
                    throw new NoSuchFieldException("Propriedade '" + parts[i] + "' da expressão '" + expression + "' não encontrada.\n(Verifique se existe um método " + getter + "() ou " + parts[i] + "()");
                }
            }
           
            try {
                bean = m.invoke(bean);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            if (bean == null) {
                return null;
            }
        }
        
        return bean;
    }
}
