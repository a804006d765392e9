package de.dalvorio.core.me.persist;

import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class StrListRS {			
	
		static Category cat = Category.getInstance(StrListRS.class.getName());

		// states for initialization of the StrListRS
		public final static int INVALID_RS = 0; // no StrListRS could be instantiated
		public final static int NEW_RS = 1; // new StrListRS

		// recordIds of the administrative records
		private final static int RID_VERSION = 1; 
		private final static int RID_INDEX = 2;
		
		private final static int RID_CHAR_INDEX_MAP= 3;
		private final static int RID_CHAR_INDEX_VEC= 4;
		@SuppressWarnings("unused")
		private final static int RID_RESERVED = 4;

		private final static int RC_ERROR = -1;
		private final static int RC_ALL_ELEMENTS = -1;
		private final static int NO_MORE_PATTERN_MATCH = -2;
		
		private final static byte ADD = 1;
		private final static byte UPD = 2;
		@SuppressWarnings("unused")
		private final static byte DEL = 3;
		
		private final static boolean ADD_BASE_DATA = true;
		@SuppressWarnings("unused")
		private final static boolean ADD_UPDATE_DATA = false;

		public final static int RC_MAX_ELEMENTS = 200; // default
		
		private static int RC_maxElements = RC_MAX_ELEMENTS;

		private String nameRS;
		private int versionRS;
		
		private Hashtable charIndexMap = new Hashtable(); // <Integer, Integer> -> listPosition, recordId
		private Vector charIndexOrdered = new Vector(); 

		
		// cache for base data insertion
		private ByteArrayOutputStream globalWrite_baos;
		private DataOutputStream globalWrite_dout;
		private int actRecord = 0;
		private int actElementCount = 0;
		
		private String lastRecordStr;
		private String firstElementStr;
		
		private StrListRSObj strListRSObj;
	
		public StrListRS(String name, StrListRSObj elementType) throws Exception {
			this.nameRS = name;
			try {
				if (elementType == null) {
					throw new IllegalArgumentException("elementType cannot be null");
				}
				this.strListRSObj = elementType;

				// open & init RecordStores
				if (StrListRMSHandler.openRS(nameRS)) {
					StrListRMSHandler.initRS(nameRS, 4);
					this.versionRS = NEW_RS;
					
					if (!writeIndexToRs()) {
						throw new RecordStoreException("could not init RecordStore");
					}
					if (!writeVersionToRs(NEW_RS)) {
						throw new RecordStoreException("could not init RecordStore");
					}
				}
				else {
					this.versionRS = readVersionFromRs();
					if (versionRS==INVALID_RS || versionRS==RC_ERROR) {
						throw new IllegalStateException("corrupted RecordStore");
					}
					if (!readIndexFromRs()) {
						throw new IllegalStateException("corrupted RecordStore");
					}
				}
			}
			catch(Exception e) {
				cat.error("StrListRS couldn't initialize ", e);
				StrListRMSHandler.closeRS(nameRS);
				throw e;
			}
		}
		
		public RecordStore getRecordStore() {
			return StrListRMSHandler.getRecordStore(nameRS);
		}

		private boolean writeIndexToRs() {
			boolean result = true;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(baos);
			try {
				StrListRMSHandler.writeCharMap(charIndexMap, dout);
				result = StrListRMSHandler.writeRC(nameRS, RID_CHAR_INDEX_MAP, baos);
				baos.reset();
				StrListRMSHandler.writeCharVec(charIndexOrdered, dout);
				result = StrListRMSHandler.writeRC(nameRS, RID_CHAR_INDEX_VEC, baos) && result;
			} catch (IOException ioex) {
				result = false;
			} catch (RecordStoreException rse) {
				result = false;
			} finally {
				IOUtils.closeQuietly(baos);
				IOUtils.closeQuietly(dout);
			}
			return result;
		}
		
		private boolean readIndexFromRs() {
			boolean result = true;
			DataInputStream dis = null;
			try {
				dis = StrListRMSHandler.readRC(nameRS, RID_CHAR_INDEX_MAP);
				charIndexMap = StrListRMSHandler.readCharMap(dis);
				dis = StrListRMSHandler.readRC(nameRS, RID_CHAR_INDEX_VEC);
				charIndexOrdered = StrListRMSHandler.readCharVec(dis);
			} catch (IOException ioex) {
				result = false;
			} catch (RecordStoreException rse) {
				result = false;
			} finally {
				IOUtils.closeQuietly(dis);
			}
			return result;
		}

		private boolean writeVersionToRs(int version) {
			boolean result = true;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(baos);
			try {
				dout.writeInt(version);
				result = StrListRMSHandler.writeRC(nameRS, RID_VERSION, baos);
			} catch (IOException ioex) {
				result = false;
			} catch (RecordStoreException rse) {
				result = false;
			} finally {
				IOUtils.closeQuietly(baos);
				IOUtils.closeQuietly(dout);
			}
			return result;
		}
		
		public int getVersion() {
			return this.versionRS;
		}

		private int readVersionFromRs() {
			int result = RC_ERROR;
			DataInputStream dis = null;
			try {
				dis = StrListRMSHandler.readRC(nameRS, RID_VERSION);
				result = dis.readInt();
			} catch (IOException ioex) {
				result = RC_ERROR;
			} catch (RecordStoreException rse) {
				result = RC_ERROR;
			} finally {
				IOUtils.closeQuietly(dis);
			}
			return result;
		}


		
		public static void setRCmaxElements(int maxElements) {
			RC_maxElements = maxElements;
		}
		
		public void setBaseData(InputStream in, boolean closeInputStream)
				throws IOException, RecordStoreException {

			if (in == null) { throw new IllegalArgumentException("in stream cannot be null"); }

			int rc_count = 0;
			int rc_read = 0;
			int temp_version = 0;
			DataInputStream dis = new DataInputStream(in);
			StrListRSObj element = strListRSObj.getNewObj();
			
			try {
				temp_version = dis.readInt();
				rc_count = dis.readInt();
				rc_read = 0;

				// set version to 0, so corrupted rs can be identified
				byte mode = dis.readByte();
				if (!writeVersionToRs(INVALID_RS)) {
					throw new RecordStoreException("could not init RecordStore");
				}
				
				if (mode == ADD) {
					for (int i = 1; i <= rc_count; i++) {
						element.internalize(dis);
						addElement(element, ADD_BASE_DATA);

						rc_read++;
					}
					if (actElementCount > 0) { // last entries in temp record
						finishRecord();
						actRecord = 0;
					}
				} else {
					throw new IllegalStateException("corrupt stream content, unsupported mode");
				}
				
				if (!writeIndexToRs()) {
					throw new RecordStoreException("could not init RecordStore");
				}

				// check if valid amount of bytes read
				if (rc_read != rc_count) {
					throw new IllegalStateException("corrupt stream content, wrong amount of bytes");
				}
				
				// set version afterwards		
				this.versionRS = temp_version;
				if (!writeVersionToRs(this.versionRS)) {
					throw new RecordStoreException("could not init RecordStore");
				}
			}
			catch (EOFException eofex) {
				throw new IllegalStateException("corrupt stream content, eof");
			}
			catch (UTFDataFormatException utfex) {
				throw new IllegalStateException("corrupt stream content, utf format");
			}
			finally {
				if (closeInputStream) {
					IOUtils.closeQuietly(dis);
					IOUtils.closeQuietly(in);
				}
				IOUtils.closeQuietly(globalWrite_baos);
				IOUtils.closeQuietly(globalWrite_dout);
			}
		}
		
		private void addElement(StrListRSObj element, boolean modeBaseData) 
		throws IOException, RecordStoreException {
			
			if (modeBaseData) {
				// base data addition
				if (addBaseData(element) == RC_ERROR) {
					throw new RecordStoreException("could not write to RecordStore");
				}
			}
			else {
				// update data addition
				if (addUpdateData(element) == RC_ERROR) {
					throw new RecordStoreException("failure writing to RecordStore");
				}
			}
		}

			
		
		// =============== CREATING ==================
		
		// returns actRecord id, to which was written
		private int addBaseData(StrListRSObj element) throws IOException, RecordStoreException {
			int rid = actRecord;
			if (actElementCount == 0) {
				// begin with record
				globalWrite_baos = new ByteArrayOutputStream();
				globalWrite_dout = new DataOutputStream(globalWrite_baos);
				actRecord = StrListRMSHandler.getNextRID(nameRS);
				rid = actRecord;
				
				firstElementStr = element.getKey();
			}
			element.externalize(globalWrite_dout);
			actElementCount++;

			if (actElementCount >= RC_maxElements) {
				finishRecord();
				
				lastRecordStr = element.getKey();
			}
			return rid;
		}
		
		private void finishRecord() throws IOException, RecordStoreException {
			StrListRMSHandler.addRC(nameRS, globalWrite_baos);
			
			setCharIndex();
			
			actElementCount = 0;
			IOUtils.closeQuietly(globalWrite_baos);
			IOUtils.closeQuietly(globalWrite_dout);
		}
		
		
		
		//	=============== UPDATING ==================
		
		// returns RecordStore-Id of updated or inserted record
		private int addUpdateData(StrListRSObj element)
		throws IllegalStateException {
			int rid = RC_ERROR;
			
			rid = getRecordIdByName(element.getKey());
			if (rid != RC_ERROR) {
				// read existing datas
				Vector elementsRCVec = new Vector();
				if (getRecordElements(rid, null, null, RC_ALL_ELEMENTS, elementsRCVec, false, null, false) != RC_ERROR) {
					
					// get index to actual element
					int i;
					for (i=0; i<=elementsRCVec.size()-1; i++) {
						String key = ((StrListRSObj) elementsRCVec.elementAt(i)).getKey();
						if (compareStrings(key, element.getKey())[0] >= 0) { break; }
					}
					// insert at sorted position
					elementsRCVec.insertElementAt(element, i);
					if (!writeRecordElements(rid, elementsRCVec)) { 
						rid = RC_ERROR;
					}
				}
				else {
					rid = RC_ERROR;
				}
			}
			return rid;
		}


		//	=============== GETTING ==================
		
		public StrListRSObj[] getElementsByPattern(String pattern, int maxElements, IElementChecker elementChecker, boolean distinct) 
		{
			return getElements(pattern, maxElements, true, false, elementChecker, distinct);
		}
		
		public StrListRSObj[] getNumberOfElements(String start, int maxElements, boolean distinct) {
			return getElements(start, maxElements, false, false, null, distinct);
		}

		public StrListRSObj[] getAccurateElementsByPattern(String pattern, int maxElements, IElementChecker elementChecker, boolean distinct) 
		{
			return getElements(pattern, maxElements, true, true, elementChecker, distinct);
		}

		
		private StrListRSObj[] getElements(String startPattern, int elements, boolean onlyPatternMatching, boolean accurateMatch, IElementChecker elementChecker, boolean distinct) 
		{
			StrListRSObj[] strListArr = null;
			String matchPattern = (onlyPatternMatching) ? startPattern : null;

			if (startPattern != null && charIndexMap.size() > 0) {
				try {
					Vector strListVec = new Vector();
					
					int charIndex = -1;
					int rid = RC_ERROR;
					int count = RC_ERROR;
					
					charIndex = matchCharIndexByName(startPattern);
					if (charIndex < 0) { 
						charIndex = 0;
					}
					rid = ((Integer) charIndexMap.get(new Integer(charIndex))).intValue();

					count = getRecordElements(rid, startPattern, matchPattern, elements, strListVec, accurateMatch, elementChecker, distinct);
					while (strListVec.size() < elements && count != NO_MORE_PATTERN_MATCH 
							&& count != RC_ERROR && charIndex < charIndexOrdered.size()-1) {
						charIndex++;
						rid = ((Integer) charIndexMap.get(new Integer(charIndex))).intValue();
	
						count = getRecordElements(rid, null, matchPattern, elements-strListVec.size(), strListVec, accurateMatch, elementChecker, distinct);
					}
					
					if (count != RC_ERROR) {
						strListArr = new StrListRSObj[strListVec.size()];
						strListVec.copyInto(strListArr);
					}
				
				} catch (Exception e) {
					cat.error("getElements: could not get elements of " + nameRS + " (RecordStore seems to be empty).", e);
					return new StrListRSObj[0];
				}
			}
			return strListArr;
		}


		private int getRecordIdByName(String name) {
			int rid = RC_ERROR;
			int charIndex = matchCharIndexByName(name);
			Object ridObj = charIndexMap.get(new Integer(charIndex));
			if (ridObj != null) { rid = ((Integer) ridObj).intValue(); }
			return rid; 
		}
		
		
		// returns number of read elements: from startPattern to those which match matchPattern
		private int getRecordElements(int recordId, String startPattern, String matchPattern, int maxElements, Vector strListVec, boolean accurateMatch, IElementChecker elementChecker, boolean distinct) 
		throws IllegalStateException
		{
			DataInputStream din = null;
			StrListRSObj element;
			String str = null;
			int[] result;
			int count = 0;
			int diff = 0;
			int diffpos = 0;
			boolean start_reached = false;
			
			if (startPattern == null) { start_reached = true; } 
			if (matchPattern != null) { matchPattern = matchPattern.toLowerCase(); }
			
			try {

				if (recordId > 4 && recordId < StrListRMSHandler.getNextRID(nameRS)) {
					din = StrListRMSHandler.readRC(nameRS, recordId);
			
			
					try {
						if (din == null) {
							count = RC_ERROR;
						}
						else {
							do {
								element = strListRSObj.getNewObj();
								element.internalize(din);
								str = element.getKey();
								
								// match startPattern
								if (!start_reached) {
									result = compareStrings(str, startPattern);
									diff = result[0];
									if (diff >=0) { start_reached = true; } 
								}
								// match matchPattern, expand if start element reached
								if (start_reached) {
									if (matchPattern != null) {
										if (matchPattern.length() <= str.length()) { // matchPattern covered by element
											if (accurateMatch) {
												if (str.toLowerCase().equals(matchPattern.toLowerCase())) {
													if (isDuplicateAllowed(strListVec, element, distinct)) {
														if (elementChecker == null || elementChecker.check(element)) {
															strListVec.addElement(element);
															count++;
														}
													}
												}
												else {
													count = NO_MORE_PATTERN_MATCH; break; 
												}
											} else {
												String sub_str = str.substring(0, matchPattern.length()).toLowerCase();
												if (sub_str.equals(matchPattern)) { 
													if (isDuplicateAllowed(strListVec, element, distinct)) {
														if (elementChecker == null || elementChecker.check(element)) {
															strListVec.addElement(element);
															count++;
														}
													}
												}
											}
										} // no match possible if element < matchPattern
										// check if no more match possible because all elements differ-pos < matchPattern.length
										result = compareStrings(str, matchPattern);
										diffpos = result[1];
										if (diffpos < matchPattern.length()) { count = NO_MORE_PATTERN_MATCH; break; }
									}
									else if (elementChecker == null || elementChecker.check(element)) {
										strListVec.addElement(element);
										count++;
									}
									
								}
							} while (count < maxElements || maxElements == -1);
						}
					}
					catch(EOFException eofex) { /* end of record reached */ }
					IOUtils.closeQuietly(din);
				}
				else {
					count = RC_ERROR;
				}
				

			} catch (IOException ioex) {
				count = RC_ERROR;
			} catch (RecordStoreException rsex) {
				count = RC_ERROR;
			} finally {
				IOUtils.closeQuietly(din);
			}
			return count;
		}
		
		private boolean isDuplicateAllowed(Vector strListVec, StrListRSObj element, boolean distinct) {
			return !distinct || 
			!strListVec.contains(element);
		}

		private boolean writeRecordElements(int recordId, Vector strListVec) {
			boolean result = true;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(baos);
			try {
				for (int i=0; i<=strListVec.size()-1; i++) {
					StrListRSObj element = (StrListRSObj) strListVec.elementAt(i);
					element.externalize(dout);
				}				
				result = StrListRMSHandler.writeRC(nameRS, recordId, baos);
			} catch (IOException ioex) {
				result = false;
			} catch (RecordStoreException rse) {
				result = false;
			} finally {
				IOUtils.closeQuietly(baos);
				IOUtils.closeQuietly(dout);
			}
			return result;
		}
		
		private int matchCharIndexByName(String name) {
			int charIndex = -1;
			
			int i; 
			
			int diff = 0;
			for (i=0; i<=charIndexOrdered.size()-1; i++) {
				String key = (String) charIndexOrdered.elementAt(i);
				diff = compareStrings(key, name)[0];
				
				// first index key not smaller than name
				if (diff >= 0) {
					break;
				}
			}
			if (diff < 0) {
				charIndex = charIndexOrdered.size()-1;
			}
			if (diff == 0) {
				charIndex = i;
				if (charIndex > 0) { charIndex--; }
			}
			if (diff > 0) {
				charIndex = i-1;
			}
			
			return charIndex;
		}
		
		
		//====================== getElementByOffset ===============================
		
		public String getElementByOffset(String name, int offset, boolean distinct) {
			String result = null;
			
			
			if (name != null) {
				String first_of_record = null;
				String last_of_record = null;
				Vector strListVec = new Vector();
				Vector keysVec = new Vector();
				int rid = RC_ERROR;
				int count = RC_ERROR;
				int elements = 0;
				int element_pos = RC_ERROR;

				rid = getRecordIdByName(name);
				
				// read the record containing name
				count = getRecordElements(rid, null, null, RC_ALL_ELEMENTS, strListVec, false, null, distinct);
				keysVec = getKeysFromStrList(strListVec);
				
				// get position of key within record 
				element_pos = keysVec.indexOf(name);
				if (element_pos >= 0 && count != RC_ERROR) {
					
					if (offset<0) {
						elements = element_pos;
						// get further data if necessary
						while (elements < -offset && count != RC_ERROR) {
							first_of_record = (String) keysVec.firstElement();
							
							strListVec = new Vector();
							keysVec = new Vector();
							rid--;
							count = getRecordElements(rid, null, null, RC_ALL_ELEMENTS, strListVec, false, null, distinct);
							keysVec = getKeysFromStrList(strListVec);
							
							elements += count;
						}
					}
					else if (offset > 0) {
						elements = count-1 - element_pos;
						// get further data if necessary
						while (elements < offset && count != RC_ERROR) {
							last_of_record = (String) keysVec.lastElement();
							
							strListVec = new Vector();
							rid++;
							count = getRecordElements(rid, null, null, RC_ALL_ELEMENTS, strListVec, false, null, distinct);
							keysVec = getKeysFromStrList(strListVec);

							elements += count;
						}
					}
					
					if (count == RC_ERROR) {
						if (offset<0) {
							result = first_of_record;
						}
						else if (offset > 0) {
							result = last_of_record;
						}
						
					} else {						
						if (offset<0) {
							result = (String) keysVec.elementAt(elements + offset);
						}
						else if (offset > 0) {
							result = (String) keysVec.elementAt(count-1 - (elements - offset));
						}
					}
				}
				else {
					result = null;
				}
			}
			return result;
		}
		
		
		private void setCharIndex() {
			String keyStr = "";
			int[] result;
			
			if (lastRecordStr != null) {
				result = compareStrings(lastRecordStr, firstElementStr);
				boolean equal = (result[0] == 0);
				int diffPos = result[1];
				
				if (equal) {
					keyStr = firstElementStr;
				}
				else {
					keyStr = firstElementStr.substring(0, diffPos+1);						
				}
			} else
				keyStr = "\u0000";

			charIndexOrdered.addElement(keyStr);
			charIndexMap.put(new Integer(charIndexOrdered.size()-1), new Integer(actRecord));
		}

		
		//=============================================================================
	
		// returns [difference of str1 and str2, first difference position]
		public static int[] compareStrings(String str1, String str2) {
			boolean sz1 = false;
			boolean sz2 = false;
			boolean sz1_first = false;
			boolean sz2_first = false;

			int[] result = new int[] {0, 0};
			int len1 = str1.length();
			int len2 = str2.length();
			
			char[] v1 = str1.toCharArray();
			char[] v2 = str2.toCharArray();
			
			int i = 0;
			int off1 = 0;
			int off2 = 0;
			for (i=0; ((i + off1 < len1) && (i + off2 < len2)); i++) {
				char c1 = v1[i + off1];
				char c2 = v2[i + off2];
				
				// look for finding a first sz
				if (sz1 && c2=='s' && !sz2_first) {
					sz1_first = true;
				}
				if (sz2 && c2=='s' && !sz1_first) {
					sz2_first = true;
				}

				// conversion to lower characters
				if (c1>='A' && c1<='Z') { c1+=0x0020; }
				if (c2>='A' && c2<='Z') { c2+=0x0020; }
				
				// if still not equal
				if (c1 != c2) {
					// check if sz current
					if (c1 == (char) 0xDF) { 
						sz1 = true;						
						c1 = 's';
						// repair string before continuing
						v1[i + off1] = 's';
						off1--;
					}
					if (c2 == (char) 0xDF) { 
						sz2 = true;						
						c2 = 's';
						// repair string before continuing
						v2[i + off2] = 's';
						off2--;
					}

					// specials conversion
					if ((c1>=(char) 0xC4 && c1<=(char) 0xFC) || (c2>=(char) 0xC4 && c2<=(char) 0xFC)) {
						if (c1==(char) 0xE4 || c1==(char) 0xC4) { c1 = 'a'; }
						if (c1==(char) 0xF6 || c1==(char) 0xD6) { c1 = 'o'; }
						if (c1==(char) 0xFC || c1==(char) 0xDC) { c1 = 'u'; }
						if (c2==(char) 0xE4 || c2==(char) 0xC4) { c2 = 'a'; }
						if (c2==(char) 0xF6 || c2==(char) 0xD6) { c2 = 'o'; }
						if (c2==(char) 0xFC || c2==(char) 0xDC) { c2 = 'u'; }
					}

					if (c1 != c2 && (Math.abs(c1 - c2) != 0x20)) {
						// conversion to lowercase character
						if (c1>='A' && c1<='Z') { c1+=0x0020; }
						if (c2>='A' && c2<='Z') { c2+=0x0020; }
						
						result[0] = c1 - c2;
						result[1] = i + off2; 
						return result; // strings are lexicographically different
					}
				}
			}
			result[1] = i+off2;
			if ((len1 - off1) == (len2 - off2)) {
				if( sz1_first ) {
					result[0] = 1;
				} else if( sz2_first ) {
					result[0] = -1;
				}
			} else {
				result[0] = (len1 - off1) - (len2 - off2); // one string is a prefix of the other
			}
			return result;
		}
		
		public void closeRs() {
			try {
				StrListRMSHandler.closeRS(nameRS);
			} catch (RecordStoreException rse) {
				cat.error("Could not close StrListRS RecordStore", rse);
			}
		}

		private Vector getKeysFromStrList(Vector strListVec) {
			StrListRSObj element;
			Vector keys = new Vector();
			Enumeration e = strListVec.elements();
			
			while (e.hasMoreElements()) {
				element = (StrListRSObj) e.nextElement(); 
				keys.addElement(element.getKey());
			}
			return keys;
		}
}
