/*
 * Abstract root of the filter types; auto-detection is switched off, so Jackson maps only
 * explicitly annotated members.
 */
package de.dalvorio.mQuest.server.templating.filtered;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;

@JsonAutoDetect(JsonMethod.NONE)
public abstract class TemplatingFilter implements TemplatingFilterVisitable {
}
