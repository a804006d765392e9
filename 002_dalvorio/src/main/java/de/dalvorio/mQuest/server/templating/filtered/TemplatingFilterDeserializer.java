/*
 * Jackson deserializer that turns a JSON object into the concrete filter named by its first key.
 * deserialize checks that the current token starts an object, reads the whole object as a tree
 * through the parser's ObjectMapper, and passes the first field to deserializeFilter. That method
 * maps the complete tree onto the matching subclass. Because the tree still holds the key, the
 * subclass's annotated container field receives the nested value, and nested filters come back
 * through this class by way of the container annotations.
 */
package de.dalvorio.mQuest.server.templating.filtered;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.deser.StdDeserializer;
import org.codehaus.jackson.node.ObjectNode;

public class TemplatingFilterDeserializer extends StdDeserializer<TemplatingFilter> {

    protected TemplatingFilterDeserializer() {
        super(TemplatingFilter.class);
    }

    @Override
    public TemplatingFilter deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        TemplatingFilter filter = null;

        JsonToken currentToken = jp.getCurrentToken();
        // Arrays, scalars and other non-object tokens are rejected before anything is read, and
        // the error names the token that was found.
        if (currentToken != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, JsonToken.START_OBJECT, "Can not deserialize instance of "
                    + TemplatingFilter.class.getName() + " out of " + currentToken + " token");
        }

        // The parser's codec is cast to ObjectMapper because readTree and treeToValue are needed
        // from it.
        ObjectMapper mapper = (ObjectMapper) jp.getCodec();
        ObjectNode obj = (ObjectNode) mapper.readTree(jp);
        Iterator<Map.Entry<String, JsonNode>> elementsIterator = obj.getFields();
        // An empty object {} names no filter type and is rejected as a mapping error.
        if (!elementsIterator.hasNext()) {
            throw ctxt.mappingException(TemplatingFilter.class);
        }
        // Only the first key decides the type; for example {"gt": {...}} is mapped to
        // TemplatingGreaterThanFilter.
        Map.Entry<String, JsonNode> next = elementsIterator.next();

        filter = deserializeFilter(ctxt, filter, mapper, obj, next);

        return filter;
    }

    private TemplatingFilter deserializeFilter(DeserializationContext ctxt, TemplatingFilter filter, ObjectMapper mapper, ObjectNode obj,
            Map.Entry<String, JsonNode> next) throws IOException, JsonParseException, JsonMappingException {
        switch (next.getKey()) {
        case TemplatingAndFilter.AND_FILTER_TYPE:
            filter = mapper.treeToValue(obj, TemplatingAndFilter.class);
            break;
        case "or":
            filter = mapper.treeToValue(obj, TemplatingOrFilter.class);
            break;
        case "not":
            filter = mapper.treeToValue(obj, TemplatingNotFilter.class);
            break;
        case TemplatingEqualFilter.EQUAL_FILTER_TYPE:
            filter = mapper.treeToValue(obj, TemplatingEqualFilter.class);
            break;
        case "lt":
            filter = mapper.treeToValue(obj, TemplatingLessThanFilter.class);
            break;
        case TemplatingLessThanEqualFilter.LESS_THAN_EQUAL_FILTER_TYPE:
            filter = mapper.treeToValue(obj, TemplatingLessThanEqualFilter.class);
            break;
        case TemplatingGreaterThanFilter.GREATER_THAN_FILTER_TYPE:
            filter = mapper.treeToValue(obj, TemplatingGreaterThanFilter.class);
            break;
        case TemplatingGreaterThanEqualFilter.GREATER_THAN_EQUAL_FILTER_TYPE:
            filter = mapper.treeToValue(obj, TemplatingGreaterThanEqualFilter.class);
            break;
        default:
            // Any other key raises an unknown-field error that names that key.
            throw ctxt.unknownFieldException(TemplatingFilter.class, next.getKey());
        }
        return filter;
    }
}
