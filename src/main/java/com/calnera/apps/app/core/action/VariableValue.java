/*
 * Evaluates a path expression against an OperationContext. On first use, parse splits the
 * expression into GetterPath steps: a StartPoint that fetches the named variable through the
 * subclass's getObject, then PropertyPath steps for names and IndexPath steps for bracket
 * contents. internalEvaluate feeds the context into the first step and each result into the next,
 * stops early when a step yields null, and then converts the result to the requested type. The
 * parsed path and each IndexPath's chosen getter are cached on the instance and reused by later
 * evaluations.
 */
package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.conversion.Convert;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.PropertyGetter;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A variable value, which could contain one or any mix of object chain, index
 * or properties (property can be any object array or collection). For example,
 * my.map[abc].datalist represents property "datalist" of the entry with key
 * "abc" in property "map" of variable "my".
 */
@Deprecated
public abstract class VariableValue extends SingularPropertyValue
{
    /**
     * Name of the variable before the first unescaped '.' or '[', trimmed; it is filled in by
     * parse.
     */
    private String variableKey = null;
    /**
     * Steps built by parse; null until the first evaluation, then reused by every later one.
     */
    private List<GetterPath> getterPath = null;

    /**
     * One step of the path: it receives the previous step's result, or the context for the first
     * step, and returns the next object.
     */
    abstract class GetterPath
    {
        public abstract Object get (Object obj);
    }

    /**
     * Always the first step when the expression is non-empty, so the object it receives is the
     * OperationContext itself.
     */
    class StartPoint extends GetterPath
    {
        @Override
        public Object get (Object obj)
        {
            // the passed 'obj' instance represents context, therefore, obtain
            // target object from variable space.
            return getObject((OperationContext) obj);
        }
    }

    class PropertyPath extends GetterPath
    {
        private PropertyGetter getter = null;
        private String propertyName = null;

        public PropertyPath (String property)
        {
            this.propertyName = property;
        }

        @Override
        public Object get (Object obj)
        {
            // Created from the object passed in, so each call reads that object's properties.
            PropertyGetter propertyGetter = new PropertyGetter(obj);

            return propertyGetter.getProperty(this.propertyName);
        }
    }

    interface IndexGetter
    {
        Object get (Object obj);
    }

    /**
     * Bracket step for Java arrays, including primitive arrays, since java.lang.reflect.Array
     * handles both.
     */
    class ArrayIndexGetter implements IndexGetter
    {
        private int index = -1;

        public ArrayIndexGetter (int idx)
        {
            this.index = idx;
        }

        @Override
        public Object get (Object obj)
        {
            // Array.get throws IllegalArgumentException when obj is not an array, and
            // ArrayIndexOutOfBoundsException for an index below zero or at or past the length;
            // both are rethrown wrapped in FrameworkException.
            try {
                return Array.get(obj, this.index);
            } catch (IllegalArgumentException ie) {
                throw new FrameworkException(ie);
            } catch (ArrayIndexOutOfBoundsException ie) {
                throw new FrameworkException(ie);
            }
        }

    }

    /**
     * Bracket step for an object with a public one-argument method named get; the argument was
     * converted once, when the step was set up.
     */
    class CollectionGetter implements IndexGetter
    {
        private Object index = null;
        private Method getterMethod = null;

        /**
         * @param getter
         *            Get method of collection, it should have one parameter.
         * @param idx
         *            Parameter value
         */
        public CollectionGetter (Method getter, Object idx)
        {
            this.index = idx;
            this.getterMethod = getter;
        }

        @Override
        public Object get (Object obj)
        {
            // An exception thrown by the get method itself arrives as InvocationTargetException;
            // it and the other reflection failures are wrapped in FrameworkException.
            try {
                return this.getterMethod.invoke(obj, new Object[] { this.index });
            } catch (IllegalAccessException e) {
                throw new FrameworkException(e);
            } catch (IllegalArgumentException e) {
                throw new FrameworkException(e);
            } catch (InvocationTargetException e) {
                throw new FrameworkException(e);
            }
        }
    }

    /**
     * index holds the raw text between the brackets, not trimmed.
     */
    class IndexPath extends GetterPath
    {
        private String index = null;
        private IndexGetter indexGetter = null;

        public IndexPath (String idx)
        {
            this.index = idx;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object get (Object obj)
        {
            Class target;
            // The getter is chosen once, from the class of the first object seen, and reused on
            // later calls, so this step expects the same kind of object each time.
            if (this.indexGetter == null) {
                target = obj.getClass();
                if (target.isArray()) {
                    this.indexGetter = new ArrayIndexGetter(Convert.toInteger(
                            this.index).intValue());
                } else {
                    try {
                        // Introspector lists public methods; the first one named get with exactly
                        // one parameter is taken, in whatever order getMethodDescriptors returns
                        // them.
                        BeanInfo info = Introspector.getBeanInfo(target);
                        MethodDescriptor[] methods = info.getMethodDescriptors();
                        for (int i = 0; i < methods.length; i++) {
                            if (!methods[i].getName().equals("get")) {
                                continue;
                            }

                            Method method = methods[i].getMethod();
                            Class[] parms = method.getParameterTypes();
                            // TODO: is it possible to support multiple
                            // parameters
                            if (parms.length != 1) {
                                continue;
                            }

                            // The bracket text is converted by Convert.to to that parameter's type
                            // before being stored.
                            Object param = Convert.to(parms[0], this.index);
                            this.indexGetter = new CollectionGetter(method,
                                    param);
                            break;
                        }

                    } catch (IntrospectionException e) {
                        throw new FrameworkException(e);
                    }
                }
            }

            return this.indexGetter.get(obj);
        }
    }

    @Override
    protected Object internalEvaluate (OperationContext context, Class type)
    {
        Object target;
        if (this.getterPath == null) {
            parse();
        }

        // The context is the input to the StartPoint, which reads the variable from it; an empty
        // path therefore returns the context itself.
        target = context;
        for (Iterator<GetterPath> i = this.getterPath.iterator(); i.hasNext();) {
            // Checked before each step, so once a step yields null the remaining steps are skipped
            // and null goes on to the type conversion.
            if (target == null) {
                LogUtil.debug(Constants.PACKAGE_NAME, "null returned when evaluating "
                        + this.getExpression());
                break;
            }

            target = i.next().get(target);
        }

        // A null type skips conversion and returns the raw value.
        if (type != null) {
            target = Convert.to(type, target);
        }

        return target;
    }

    /**
     * Get value of specified object from runtime variable.
     * 
     * @param context
     *            Action context
     * @return value
     */
    protected abstract Object getObject (OperationContext context);

    /**
     * Parse expression and organize to get path array.
     */
    private synchronized void parse ()
    {
        List<GetterPath> array;

        // Re-checked under the lock so two callers who both saw a null path don't both build it;
        // the field is assigned only after the list is complete.
        if (this.getterPath != null) {
            return;
        }

        array = new ArrayList<GetterPath>();
        char[] chars = getExpression().toCharArray();
        StringBuffer sb = new StringBuffer();
        boolean isIndexing = false;
        boolean isEscaping = false;
        boolean isStarting = true;
        char last = '\0';
        // The loop tracks three states: isStarting while reading the variable name, isIndexing
        // inside brackets, and otherwise a property name. A backslash escapes the next character
        // only in the first two states. Tracing a[0].b gives StartPoint with variable a, then
        // IndexPath("0"), then PropertyPath("b").
        for (char ch : chars) {
            if (isEscaping) {
                sb.append(ch);
                isEscaping = false;
                last = ch;
                continue;
            }

            if (isStarting) {
                switch (ch) {
                case '\\': // escape next character
                    isEscaping = true;
                    break;
                case '.':
                    // The variable name ends at the first unescaped separator. The StartPoint is
                    // added at the same moment, so it is always the first step.
                    setVariable(sb.toString().trim());
                    array.add(new StartPoint());
                    sb.setLength(0);
                    isStarting = false;
                    break;
                case '[':
                    setVariable(sb.toString().trim());
                    array.add(new StartPoint());
                    sb.setLength(0);
                    isIndexing = true;
                    isStarting = false;
                    break;
                default:
                    sb.append(ch);
                    break;
                }
                continue;
            }

            if (isIndexing) {
                // this is an indexing, look forward to get indexer
                switch (ch) {
                case '\\':
                    isEscaping = true;
                    break;
                case ']':
                    array.add(new IndexPath(sb.toString()));
                    sb.setLength(0);
                    isIndexing = false;
                    break;
                default:
                    sb.append(ch);
                    break;
                }
                // Recording ']' here lets the name branch see that the step before a following '.'
                // or '[' was a bracket.
                last = ch;
                continue;
            }

            // this is name part
            switch (ch) {
            case '.':
                // After a ']' the buffer is empty, so no empty property step is added; in a[0].b
                // the '.' after ']' only resets the buffer.
                if (last != ']') {
                    array.add(new PropertyPath(sb.toString().trim()));
                }
                sb.setLength(0);
                break;
            case '[':
                if (last != ']') {
                    array.add(new PropertyPath(sb.toString().trim()));
                }
                sb.setLength(0);
                isIndexing = true;
                break;
            default:
                sb.append(ch);
                break;
            }

            // Spaces are not recorded as last, so a[0] .b still sees ']' before the '.' and the
            // buffered space is simply discarded.
            if (!Character.isSpaceChar(ch)) {
                last = ch;
            }
        }

        // Flushes the text after the last separator: a bare name such as x yields only the
        // StartPoint, and trailing text becomes a final property step.
        if (sb.length() > 0) {
            if (isStarting) {
                setVariable(sb.toString().trim());
                array.add(new StartPoint());
            } else if (!isIndexing) {
                array.add(new PropertyPath(sb.toString().trim()));
            }
        }

        this.getterPath = array;
    }

    /**
     * @param variable
     *            the variable to set
     */
    protected void setVariable (String variable)
    {
        // Called only by parse in this class, so getVariable returns null until the first
        // evaluation unless a subclass sets it.
        this.variableKey = variable;
    }

    /**
     * @return the variable
     */
    protected String getVariable ()
    {
        return this.variableKey;
    }
}
