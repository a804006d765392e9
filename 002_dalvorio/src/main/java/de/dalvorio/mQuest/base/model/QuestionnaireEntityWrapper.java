/*
 * Gives read access to a QuestionnaireEntity together with the parts stored inside its qsdata
 * bytes. The constructor parses those bytes once through MQuestFileModel to get the questioning
 * and the application version. Images, additional files, ACLs, CDLs and the editor questioning are
 * parsed on first request instead: each opens a new MQuestFileModel over the same bytes and closes
 * it in a finally block. Parts that are already cached do not reflect later changes to the
 * entity's qsdata. Name, version, id and publish date are read straight from the entity on every
 * call.
 */
package de.dalvorio.mQuest.base.model;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.persistence.MQuestFileModel;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * wraps a QuestionnaireEntity
 * 
 */
public class QuestionnaireEntityWrapper implements IQuestionnaireEntityWrapper {

	private QuestionnaireEntity questionnaireEntity;
	private Questioning questioning;
	private QuestioningWrapper questioningWrapper;
	private String applicationVersion;
	private Hashtable<String, byte[]> images;
	private Hashtable<String, byte[]> acls;
	private Hashtable<String, byte[]> iacls;
	private Hashtable<String, byte[]> cdls;
	private Questioning editorQning;
	private Hashtable<String, byte[]> addFiles;
	

	static Logger logger = Logger.getLogger(QuestionnaireEntityWrapper.class);

	/**
	 * A RuntimeException from getMQuestFileModel leaves no wrapper behind when qsdata cannot be
	 * opened. closeQuietly runs whether or not extraction succeeds.
	 */
	public QuestionnaireEntityWrapper(QuestionnaireEntity questionnaireEntity) {
		this.questionnaireEntity = questionnaireEntity;
		
		MQuestFileModel model = null;
		try {
			model = getMQuestFileModel();
			if( model != null ) {
				this.questioning = model.extractQuestioning();
				this.applicationVersion = model.extractVersion();
			}
		} finally {
			MQuestFileModel.closeQuietly(model);
		}
	}


	/**
	 * Logs the cause and rethrows any constructor failure as an unchecked RuntimeException, so
	 * callers either get a model or stop with that exception.
	 */
	private MQuestFileModel getMQuestFileModel(){
		try {
			return new MQuestFileModel(this.getQsdata());
		} catch (Exception e) {
			logger.error("Error loading MQuestFileModel", e);
			throw new RuntimeException("Cannot initialize MQFileModel");
		}
	}
	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return this.questionnaireEntity.getName();
	}

	/**
	 * @return the persistId
	 */
	@Override
	public int getPersistId() {
		return this.questionnaireEntity.getPersistId();
	}

	/**
	 * @return the qsdata
	 */
	public byte[] getQsdata() {
		return this.questionnaireEntity.getQsdata();
	}

	/**
	 * @return the questioning
	 */
	public Questioning getQuestioning() {
		return this.questioning;
	}

	/**
	 * @return the questioning wrapper
	 */
	public QuestioningWrapper getQuestioningWrapper() {
		// Built on first call from the questioning parsed in the constructor, then reused.
		if (this.questioningWrapper == null) {
			this.questioningWrapper = new QuestioningWrapper(this.questioning);
		}

		return this.questioningWrapper;
	}

	/**
	 * @return the version
	 */
	@Override
	public int getVersion() {
		return this.questionnaireEntity.getVersion();
	}

	/**
	 * @return the questionnaireEntity
	 */
	public QuestionnaireEntity getQuestionnaireEntity() {
		return this.questionnaireEntity;
	}
    /**
	 * @return the applicationVersion
	 */
	public String getApplicationVersion() {
		return this.applicationVersion;
	}


	public Hashtable<String, byte[]> getImages() {
		// A null field means the part is not loaded yet. If extraction itself returns null, the
		// bytes are parsed again on the next call, and the other lazy getters below follow the
		// same pattern.
		if (this.images == null) {
			MQuestFileModel model = null;
			try {
				model = getMQuestFileModel();
				if( model != null) {
					this.images = model.extractImages();
				}
			} finally {
				MQuestFileModel.closeQuietly(model);
			}
		}
		return this.images;
	}

	public Hashtable<String, byte[]> getAdditionalFiles() {
		if (this.addFiles == null) {
			MQuestFileModel model = null;
			try {
				model = getMQuestFileModel();
				if( model != null) {
					this.addFiles = model.extractAdditionalFiles();
				}
			} finally {
				MQuestFileModel.closeQuietly(model);
			}
		}

		return this.addFiles;
	}

	@Deprecated
	public Hashtable<String, byte[]> getAclData() {
		// Builds a new table on every call, adding ACL entries first and IACL entries second.
		// Because putAll replaces existing keys, an IACL entry wins over an ACL entry with the
		// same key.
		Hashtable<String, byte[]> aclData = new Hashtable<String, byte[]>();

		Hashtable<String, byte[]> aclsMap = this.getAcls();
		if (aclsMap != null) {
			aclData.putAll(aclsMap);
		}

		Hashtable<String, byte[]> iaclsMap = this.getIacls();
		if (iaclsMap != null) {
			aclData.putAll(iaclsMap);
		}

		return aclData;
	}

	@Deprecated
	private Hashtable<String, byte[]> getAcls() {
		if (this.acls == null) {
			MQuestFileModel model = null;
			try {
				model = getMQuestFileModel();
				if( model != null) {
					this.acls = model.extractACLs();
					// The MACL table is merged in before caching, so the cached acls already
					// include both sources.
					Hashtable macls = model.extractMACLs();
					this.acls = DataStructUtil.mergeHashtables(this.acls, macls);
				}
			} finally {
				MQuestFileModel.closeQuietly(model);
			}
		}

		return this.acls;
	}

	@Deprecated
	private Hashtable<String, byte[]> getIacls() {
		if (this.iacls == null) {
			MQuestFileModel model = null;
			try {
				model = getMQuestFileModel();
				if( model != null) {
					this.iacls = model.extractIACLs();
				}
			} finally {
				MQuestFileModel.closeQuietly(model);
			}
		}

		return this.iacls;
	}

	public Hashtable<String, byte[]> getCDLs() {
		if (this.cdls == null) {
			MQuestFileModel model = null;
			try {
				model = getMQuestFileModel();
				if( model != null) {
					this.cdls = model.extractCDLs();
				}
			} finally {
				MQuestFileModel.closeQuietly(model);
			}
		}

		return this.cdls;
	}

	public Questioning getEditorQning() {
		if (this.editorQning == null) {
			MQuestFileModel model = null;
			try {
				model = getMQuestFileModel();
				if( model != null) {
					this.editorQning = model.extractEditorQuestioning();
				}
			} finally {
				MQuestFileModel.closeQuietly(model);
			}
		}

		return this.editorQning;
	}

	@Override
	public Date getLastPublished() {
		return this.questionnaireEntity.getLastPublished();
	}
	
	public String getAdditionalFileAsString(String additionalFileName) {
		// Returns null when no additional file has the given name; otherwise the bytes are decoded
		// as UTF-8.
		byte[] templateByteArray =  getAdditionalFiles().get(additionalFileName);
		if(templateByteArray == null) {
			return null;
		}
		return new String(templateByteArray, StandardCharsets.UTF_8);
	}

}
