/*
 * Hooks into Jackson's deserializer lookup so that a request for the questionnaire or question
 * interface is served with a deserializer for a concrete wrapper class that Jackson can
 * instantiate. Each overridden lookup first maps the requested JavaType through
 * getResolvedJavaType and then defers to the standard provider. As a result, value, typed-value
 * and key lookups, and the existence check, all see the same substitution.
 */
package de.dalvorio.mQuest.rest.io;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.services.sync.to.wrapper.BQuestionWrapper;
import de.dalvorio.mQuest.services.sync.to.wrapper.BQuestionnaireWrapper;

import org.codehaus.jackson.map.BeanProperty;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.KeyDeserializer;
import org.codehaus.jackson.map.deser.StdDeserializerProvider;
import org.codehaus.jackson.map.type.SimpleType;
import org.codehaus.jackson.type.JavaType;

public class MQuestDeserializerProvider extends StdDeserializerProvider {
	
	 @Override
	 public JsonDeserializer<Object> findValueDeserializer(DeserializationConfig config, JavaType type, BeanProperty property) throws JsonMappingException {
	     return super.findValueDeserializer(config, getResolvedJavaType(type), property);
	 }

	 @Override
	 public JsonDeserializer<Object> findTypedValueDeserializer(DeserializationConfig config, JavaType type, BeanProperty property) throws JsonMappingException {
	     return super.findTypedValueDeserializer(config, getResolvedJavaType(type), property);
	 }
	 
	 @Override
	 public KeyDeserializer findKeyDeserializer(DeserializationConfig config, JavaType type, BeanProperty property) throws JsonMappingException {
	     return super.findKeyDeserializer(config, getResolvedJavaType(type), property);
	 }
	 
	 @Override
	 public boolean hasValueDeserializerFor(DeserializationConfig config, JavaType type) {
	     return super.hasValueDeserializerFor(config, getResolvedJavaType(type));
	 }
	 
	 private JavaType getResolvedJavaType(JavaType type) {
		 // Only simple types are rewritten; collection, map and array types are passed on
		 // unchanged.
		 if (type instanceof SimpleType) {
			 return getResolvedSimpleType(type);
		 }
		 else {
			 return type;
		 }
	 }
	 
	 private JavaType getResolvedSimpleType(JavaType type) {
		 JavaType resolved = type;
         Class rawClass = type.getRawClass();
         Class resolvedClass = getResolvedClass(rawClass);
         // A new SimpleType is built only when the class changed, so every other type keeps the
         // JavaType instance it arrived with.
         if (resolvedClass != rawClass) {
               resolved = SimpleType.construct(resolvedClass);
         }
         return resolved;
	 }
	 
	 private Class getResolvedClass(Class clazz) {
		 // Classes are compared by identity, so only these two exact interfaces are replaced;
		 // their implementations and any other classes are looked up as they are.
		 if (clazz == IBQuestionnaire.class ){
			 return BQuestionnaireWrapper.class;
		 }
		 else if (clazz == IBQuestion.class) {
			 return BQuestionWrapper.class;
		 }
		 else {
			 return clazz;
		 }		 
	 }	
}
