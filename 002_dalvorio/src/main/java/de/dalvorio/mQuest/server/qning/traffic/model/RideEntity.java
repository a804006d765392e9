/*
 * Holds one stored ride of a traffic count: its ids, questionnaire name and version, device,
 * interviewer, status, five category selection flags and its list of CountEntity rows. The primary
 * key is serverSideID and is not generated, so it must be set before persisting. The count list is
 * the inverse side of CountEntity.ride with cascade ALL and eager loading, so persisting or
 * removing a ride through the EntityManager does the same to the counts in its list. Three named
 * queries select, bulk-delete and test for existence by questionnaire name or server-side id.
 */
package de.dalvorio.mQuest.server.qning.traffic.model;

import de.dalvorio.mQuest.traffic.model.IRide;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

/**
 * The delete query binds the literal parameter questionnaireName, equal to
 * PARAM_QUESTIONNAIRE_NAME, and like any JPQL bulk delete it skips the cascade to counts. Since
 * serverSideID is the id, the exists query counts zero or one row and yields false or true.
 */
@Entity
@NamedQueries({
    @NamedQuery(name = RideEntity.ENTITY_BY_QUESTIONNAIRE, query = "SELECT re FROM RideEntity re where LOWER(re.questionnaireName)=LOWER(:"
                    + RideEntity.PARAM_QUESTIONNAIRE_NAME + ")"),
    @NamedQuery(name = "deleteRideEntityByQnnaireName", query = "delete from RideEntity where LOWER(questionnaireName)=LOWER(:questionnaireName)"),
    @NamedQuery(name = RideEntity.NQ_EXISTS_RIDE_FOR_SERVERSIDE_ID, query = "SELECT CASE WHEN COUNT(re.rideID) > 0 THEN true ELSE false END FROM RideEntity re WHERE re.serverSideID = :" + RideEntity.NQP_SERVERSIDE_ID)

})
public class RideEntity implements IRide, Serializable {

    public static final String ENTITY_BY_QUESTIONNAIRE = "getRideEntityByQnnaireName";
    // Query name for the existence check; bind the id under NQP_SERVERSIDE_ID.
    public static final String NQ_EXISTS_RIDE_FOR_SERVERSIDE_ID = "existsRideForServerSideId";
    public static final String PARAM_QUESTIONNAIRE_NAME = "questionnaireName";
    public static final String NQP_SERVERSIDE_ID = "serverSideId";

    private static final long serialVersionUID = 1L;

    // Not the key; the column only demands a value, and no unique constraint is declared on it
    // here.
    @Column(nullable = false)
    private long rideID;
    // No @GeneratedValue, so the value comes from the copy constructor or setServerSideID; two
    // rides with the same value map to the same row.
    @Id
    private long serverSideID;

    private String uniqueRideID;
    private String rideName;

    @Column(nullable = false)
    private String questionnaireName;
    private int status;
    @Column(nullable = false)
    private int questionnaireVersion;
    private String deviceID;
    private String interviewer;

    // Because CountEntity owns the foreign key, a count added only to this list without its ride
    // being set keeps a null ride column. This stays null after either constructor until
    // setCountList is called.
    @OneToMany(mappedBy = "ride", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    private List<CountEntity> countList;

    // Neither transient field is stored, so both read back as 0 and false after loading;
    // getCurrentStopIdx and setCurrentStopIdx use currentCountIdx.
    @Transient
    private int currentCountIdx;
    @Transient
    private boolean active;
    // 1 where the count category is selected for the ride, else 0
    private int cat1;
    private int cat2;
    private int cat3;
    private int cat4;
    private int cat5;


    public RideEntity() {}

    // Copies the scalar fields only; the count list, current index and active flag keep their
    // defaults.
    public RideEntity(IRide ride) {
        super();
        this.rideID = ride.getRideID();
        this.serverSideID = ride.getServerSideID();
        this.uniqueRideID = ride.getUniqueRideID();
        this.rideName = ride.getRideName();
        this.questionnaireName = ride.getQuestionnaireName();
        this.status = ride.getStatus();
        this.questionnaireVersion = ride.getQuestionnaireVersion();
        this.deviceID = ride.getDeviceID();
        this.interviewer = ride.getInterviewer();
        this.cat1 = ride.getCat1();
        this.cat2 = ride.getCat2();
        this.cat3 = ride.getCat3();
        this.cat4 = ride.getCat4();
        this.cat5 = ride.getCat5();
    }

    @Override
    public void setCountCategorySelection(boolean[] countCategories) {
        this.cat1 = countCategories[0] ? 1 : 0;
        this.cat2 = countCategories[1] ? 1 : 0;
        this.cat3 = countCategories[2] ? 1 : 0;
        this.cat4 = countCategories[3] ? 1 : 0;
        this.cat5 = countCategories[4] ? 1 : 0;
    }

    @Override
    public int getCat1() {
        return cat1;
    }

    @Override
    public int getCat2() {
        return cat2;
    }

    @Override
    public int getCat3() {
        return cat3;
    }

    @Override
    public int getCat4() {
        return cat4;
    }

    @Override
    public int getCat5() {
        return cat5;
    }

    @Override
    public String getUniqueRideID() {
        return this.uniqueRideID;
    }

    public void setUniqueRideID(String uniqueRideID){
        this.uniqueRideID = uniqueRideID;
    }

    public void setQuestionnaireName(String questionnaireName) {
        this.questionnaireName = questionnaireName;
    }

    public void setRideID(long rideID) {
        this.rideID = rideID;
    }

    public void setRideName(String rideName) {
        this.rideName = rideName;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    @Override
    public String getQuestionnaireName() {
        return questionnaireName;
    }

    @Override
    public long getRideID() {
        return rideID;
    }

    @Override
    public String getRideName() {
        return rideName;
    }

    @Override
    public String getDeviceID() {
        return deviceID;
    }

    @Override
    public String getInterviewer() {
        return interviewer;
    }

    public void setInterviewer(String interviewer) {
        this.interviewer = interviewer;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public long getServerSideID() {
        return serverSideID;
    }

    public void setServerSideID(long id) {
        this.serverSideID = id;
    }

    public int getCurrentStopIdx() {
        return currentCountIdx;
    }

    public void setCurrentStopIdx(int idx) {
        this.currentCountIdx = idx;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    // Keeps the given list as is; the cascade acts on whatever that list holds when the ride is
    // persisted or removed.
    public void setCountList(List<CountEntity> countList) {
        this.countList = countList;
    }

    public List<CountEntity> getCountList() {
        return countList;
    }

    @Override
    public int getQuestionnaireVersion() {
        return this.questionnaireVersion;
    }

    public void setQuestionnaireVersion(int questionnaireVersion) {
        this.questionnaireVersion = questionnaireVersion;
    }
}
