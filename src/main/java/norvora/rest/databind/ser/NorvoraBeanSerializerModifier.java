package norvora.rest.databind.ser;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;

import java.util.List;
import java.util.ListIterator;

/**
 * This modifier extends the BeanSerializerModifier class in order to 
 * wrap each property writer in our NorvoraBeanPropertyWriter, which 
 * facilitates sparse field selection.
 */
public class NorvoraBeanSerializerModifier extends BeanSerializerModifier {

    @Override
    public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc,
            List<BeanPropertyWriter> beanProperties) {

    // Each writer is replaced in place, so property order and count stay the same. This runs for
    // every bean type serialized with this module.
    ListIterator<BeanPropertyWriter> iter = beanProperties.listIterator();
        while (iter.hasNext()) {
            BeanPropertyWriter beanPropertyWriter = iter.next();
            iter.set(new NorvoraBeanPropertyWriter(beanPropertyWriter));
        }
        return beanProperties;
    }
}
