/*
 * Registry that JAXB uses to create empty instances of each schema type while reading report
 * descriptions. Every method returns a new object with all fields unset. Lists inside those
 * objects are created later by their getters, so no instance shares data with another.
 */
package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    /**
     * A public no-argument constructor lets JAXB instantiate the registry.
     */
    public ObjectFactory() {
    }

    public OrderType createOrderType() {
        return new OrderType();
    }

    public ReportQuestionType createReportQuestionType() {
        return new ReportQuestionType();
    }

    public DataType createDataType() {
        return new DataType();
    }

    public QuestionnaireType createQuestionnaireType() {
        return new QuestionnaireType();
    }

    public ComputationType createComputationType() {
        return new ComputationType();
    }

    public SeriesType createSeriesType() {
        return new SeriesType();
    }

    public Report createReport() {
        return new Report();
    }

    public LayoutType createLayoutType() {
        return new LayoutType();
    }

    public MarkedItemType createMarkedItemType() {
        return new MarkedItemType();
    }

    public FilterType createFilterType() {
        return new FilterType();
    }

    public SubReportType createSubReportType() {
        return new SubReportType();
    }

}
