/*
 * Holds the property keys that MailService reads from a mail Properties object: the TO, CC and BCC
 * lists, sender name and address, subject, and the user and password used for login. The template,
 * send switch, test, content type and report-attachment keys are not read by MailService itself.
 */
package de.dalvorio.util.mail;

/**
 * Bekannte mail-Eigenschaften z.B. Schl√ºssel.
 */
public interface IMailPropertyConstants {

    /**
     * The value may hold several addresses in the comma-separated form InternetAddress.parse
     * accepts.
     */
    public static final String RECIPIENT = "mail.recipient.to";
    public static final String RECIPIENT_CC = "mail.recipient.cc";
    public static final String RECIPIENT_BCC = "mail.recipient.bcc";
    public static final String TEMPLATE_NAME = "mail.template.name";
    public static final String SUBJECT = "mail.subject";
    public static final String FROM_NAME = "mail.from.name";
    public static final String FROM_ADDRESS = "mail.from.address";
    public static final String CONTENT_TYPE = "mail.content.type";
    public static final String DO_SEND_MAIL = "mail.doSend";
    /**
     * MailService builds an authenticator only when both this key and MAIL_PASSWORD are present.
     */
    public static final String MAIL_USER = "mail.user";
    public static final String MAIL_PASSWORD = "mail.password";
    public static final String MAIL_TEST = "mail.test";
    public static final String ATTACH_REPORT = "mail.attach.report";
    public static final String ATTACH_REPORT_CSV_SEPARATOR = "mail.attach.report.csv.separator";
    public static final String ATTACH_REPORT_CSV_MASK = "mail.attach.report.csv.mask";
    public static final String ATTACH_REPORT_CSV_REPLACE_LINE_FEEDS = "mail.attach.report.csv.replaceLineFeeds";
    public static final String ATTACH_REPORT_CSV_WITH_HEADER = "mail.attach.report.csv.withHeader";
    public static final String ATTACH_REPORT_CSV_CHARSET = "mail.attach.report.csv.charset";
    public static final String ATTACH_REPORT_SPSS_LANG = "mail.attach.report.spss.lang";

}
