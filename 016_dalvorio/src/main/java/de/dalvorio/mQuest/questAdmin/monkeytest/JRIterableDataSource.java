package de.dalvorio.mQuest.questAdmin.monkeytest;

import de.dalvorio.mQuest.questCore.reflection.BeanMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

/**
 * JRDataSource of jasper report. For each instance of {@link Iterable}
 * there is an own JRDataSource instance.
 */
public class JRIterableDataSource implements JRRewindableDataSource {

    private Iterable<?> model;
    private Iterator<?> iterator;
    /**
     * BeanMaps are cached by object, using its equals/hashCode. Entries are never removed while
     * this data source lives.
     */
    private Map<Object, BeanMap> qnModel = new HashMap<Object, BeanMap>();
    private Object currentObj = null;

    public JRIterableDataSource(Iterable<?> model) {
        this.model = model;
    }

    @Override
    public Object getFieldValue(JRField field) throws JRException {
        String name = field.getName();
        // getFieldValue is executed for every field. First look for the field
        // name on the iterable itself, then on the current element, which
        // switches with every next() call.
        BeanMap map = getObjectBeanMap(model);
        // A field found on the iterable itself wins over a field of the same name on the current
        // element.
        Object result = null;
        if (map.containsKey(name)) {
            result = map.get(name);
        } else {
            map = getObjectBeanMap(currentObj);
            if (map.containsKey(name)) {
                result = map.get(name);
            }
        }
        // Nested iterables, such as a loop row's list of per-loop rows, are wrapped in their own
        // data source so a subreport can walk them.
        if (result != null && result instanceof Iterable) {
            result = new JRIterableDataSource((Iterable<?>) result);
        }
        return result;
    }

    /**
     * get and cache {@link BeanMap} for the given BO
     */
    private BeanMap getObjectBeanMap(Object obj) {
        if (!qnModel.containsKey(obj)) {
            qnModel.put(obj, new BeanMap(obj));
        }
        return qnModel.get(obj);
    }

    @Override
    public boolean next() throws JRException {
        boolean hasNext = true;
        if (iterator == null) {
            moveFirst();
        }

        hasNext = iterator.hasNext();
        if (hasNext) {
            currentObj = iterator.next();
        } else {
            moveFirst();
        }
        return hasNext;
    }

    @Override
    public void moveFirst() throws JRException {
        iterator = model.iterator();
    }

}
