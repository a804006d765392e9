/*
 * Contract for anything that can be joined with another filter by and, andNot, or and orNot, each
 * returning a new combined filter. It is Serializable so that built filter trees can be
 * serialized.
 */
package de.dalvorio.mQuest.server.api.result.dsl.field;

import java.io.Serializable;

public interface ResultsDSLFilterable extends Serializable {

	public ResultsDSLFilterable and(ResultsDSLFilterable filterableField);

	public ResultsDSLFilterable andNot(ResultsDSLFilterable filterableField);

	public ResultsDSLFilterable or(ResultsDSLFilterable filterableField);

	public ResultsDSLFilterable orNot(ResultsDSLFilterable filterableField);
}
