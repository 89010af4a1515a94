package norvora.rest.databind.ser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;

import norvora.rest.util.RequestScoped;

import java.util.Set;

/**
 * Extends BeanPropertyWriter and overrides serializeAsField method so that custom 
 * filter logic can be applied in order to perform sparse fieldset selection 
 * on a resource
 */
public class NorvoraBeanPropertyWriter extends BeanPropertyWriter {

    private final BeanPropertyWriter beanPropertyWriterObj;

    protected NorvoraBeanPropertyWriter(BeanPropertyWriter base) {
        super(base);
        beanPropertyWriterObj = base;
    }

    @Override
    public void serializeAsField(Object bean, JsonGenerator jgen, SerializerProvider prov) throws Exception {

        // The selection is per request. With no selection, or an empty set, every property is
        // written. Names are matched against the JSON property name. Every bean's writers are
        // wrapped, so a nested object's properties must also be listed to appear.
        FieldSelection fieldSelection = RequestScoped.getFieldSelection();
        // Only perform sparse fieldset selection if the fields query parameter has 
        // been submitted in the request
        if (fieldSelection !=null && fieldSelection.getBeanProperties().size() > 0 ) {
              Set<String> requestedProps = fieldSelection.getBeanProperties();
              // If the requested fields contain the field to be serialized then 
              // perform the serialization
              if (requestedProps.contains(beanPropertyWriterObj.getName())){
                  super.serializeAsField(bean, jgen, prov);
              }
        }
        else {
            super.serializeAsField(bean, jgen, prov);
        }
    }
 
}
