/*
 * Adds no members to ReviewTO; its annotation makes Jackson skip unknown JSON keys instead of
 * failing.
 */
package de.dalvorio.mQuest.services.sync.to.wrapper;

import de.dalvorio.mQuest.reviewResults.ReviewTO;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ReviewTOWrapper extends ReviewTO {

	private static final long serialVersionUID = -1407353015765296368L;

}
