/*
 * Turns a scanned payment code message into a JsonData map of payment fields. extract builds a
 * PaymentCodeParser only for the constructor types "AL" and "SI", checks the parsed slip kind, and
 * resolves a payment type from the creditor account. It then copies the parser's fields into the
 * result, passing reference strings through the extract helpers and the amount through
 * formatAmount. The parser is held in a field that the private helpers read, so they only work
 * after extract has set it.
 */
package com.dratarel.mobile.hybrid.photopay;

import android.text.TextUtils;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.model.JsonData;

import java.math.BigDecimal;

import unnamed.PaymentCodeParser;

public class PhotoPayResultExtractor {

    String paymentType;
    HalApplication.PhotoPayData photoPayData;
    PaymentCodeParser parser = null;

    public PhotoPayResultExtractor(String strType, HalApplication.PhotoPayData photoPayData) {
        paymentType = strType;
        this.photoPayData = photoPayData;
    }

    /**
     * Keeps only the digits, reads them as cents and divides by 100, then pads to
     * photoPayData.getMaxCount() decimals and swaps the point for the configured separator.
     * Example with a max count of 2 and separator ",": "1200" gives 12, then 12.00, then "12,00",
     * and "12.34" gives "12,34". Empty or null input gives "".
     */
    private String formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        } else {
            int amountInt = Integer.valueOf(amount.replaceAll("[^\\d]", ""));
            BigDecimal amountToFormat = new BigDecimal(amountInt);
            amountToFormat = amountToFormat.divide(BigDecimal.valueOf(100)).setScale(photoPayData.getMaxCount());
            return amountToFormat.toString().replace(".", photoPayData.getSeparator());
        }
    }

    /**
     * Case-insensitive prefix test; the null result makes resolvePaymentType, and so extract,
     * reject the scan.
     */
    private String matchPostd(String message, String match) {
        if (message.toUpperCase().startsWith(match.toUpperCase())) {
            return "POSTD";
        } else {
            return null;
        }
    }

    /**
     * Never returns null: an account starting with the type gives "POSEPA", and any other account
     * gives "POSEPAFOR".
     */
    private String matchPosEpa(String message, String match) {
        if (message.toUpperCase().startsWith(match.toUpperCase())) {
            return "POSEPA";
        } else {
            return "POSEPAFOR";
        }
    }

    /**
     * The six reference helpers below read the parser field, so extract must have created it
     * first.
     */
    private String creditorModel() {
        return extractModel( parser.getReference(PaymentCodeParser.ReferenceField.CREDITOR_REFERENCE) );
    }

    private String creditorReference() {
        return extractReference( parser.getReference(PaymentCodeParser.ReferenceField.CREDITOR_REFERENCE) );
    }

    private String creditorReferenceType() {
        return extractType( parser.getReference(PaymentCodeParser.ReferenceField.CREDITOR_REFERENCE) );
    }

    private String debtorModel() {
        return extractModel( parser.getReference(PaymentCodeParser.ReferenceField.DEBTOR_REFERENCE) );
    }

    private String debtorReference() {
        return extractReference( parser.getReference(PaymentCodeParser.ReferenceField.DEBTOR_REFERENCE) );
    }

    private String debtorReferenceType() {
        return extractType( parser.getReference(PaymentCodeParser.ReferenceField.DEBTOR_REFERENCE) );
    }

    /**
     * Returns the two characters after an "SI" prefix, e.g. "SI12 3456" gives "12"; "RF" values,
     * values shorter than 4 and null all give null.
     */
    private String extractModel(String value) {
        if (value != null) {
            if (value.startsWith("SI") && value.length() >= 4) {
                return value.substring(2, 4);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Strips the type and model prefix: "SI12 3456-78" loses "SI12" and then one leading space,
     * giving "3456-78", and "RF18539007" loses "RF", giving "18539007". A remainder under 4
     * characters after trimming gives "", and null stays null.
     */
    private String extractReference(String value) {
        if(value != null) {
            if(value.startsWith("SI")) {
                if(value.trim().length() > 3) {
                    value = value.substring(4);
                }
            }
            else if(value.startsWith("RF")) {
                value = value.substring(2);
            }

            if(value.trim().length() < 4)
                return "";
            if(value.startsWith(" "))
                value = value.replaceFirst(" ", "");
        }
        return value;
    }


    /**
     * Gives "SI" or "RF" only for values of at least 4 characters with that prefix, and null
     * otherwise.
     */
    private String extractType(String value) {
        if (value != null) {
            if ((value.startsWith("SI") || value.startsWith("RF")) && value.length() >= 4) {
                return value.substring(0, 2);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Both values must be non-null. For "AL", an account not starting with "AL" yields null, which
     * makes extract return null; for "SI" the result is always one of the two POSEPA codes.
     */
    private String resolvePaymentType(String receiver) {
        if (paymentType == null || receiver == null) {
            return null;
        }

        switch (paymentType) {
            default:
                return "POSTD";
            case "AL":
                return matchPostd(receiver, paymentType);
            case "SI":
                return matchPosEpa(receiver, paymentType);
        }
    }


    public JsonData extract(String scanResultMessage){
        JsonData result = new JsonData();
        // Only "AL" and "SI" create a parser; for any other type the field stays null and null is
        // returned.
        switch (paymentType){
            case "AL":
            case "SI":
                parser = new PaymentCodeParser(scanResultMessage);
                break;
        }

        if(parser == null){
            return null;
        }
        // The trimmed slip kind must equal SUPPORTED_PAYMENT_SLIP, ignoring case, or the scan is
        // rejected.
        String preview = parser.getPaymentSlip().trim();
        if(!PaymentCodeParser.SUPPORTED_PAYMENT_SLIP.equalsIgnoreCase(preview)){
            return null;
        }

        String type = resolvePaymentType(parser.getCreditorAccount());
        if(type == null){
            return null;
        }

        result.setString("debtorReferenceType", debtorReferenceType());
        result.setString("debitReferenceModel", debtorModel());
        result.setString("debtorReference", debtorReference());
        result.setString("paymentSlip", preview);
        result.setString("creditorAccount", parser.getCreditorAccount());
        result.setString("creditorName", parser.getCreditorName());
        result.setString("creditorAddress",  parser.getCreditorAddress());
        result.setString("creditorCity", parser.getCreditorCity());
        result.setString("creditorReferenceType", creditorReferenceType());
        result.setString("creditReferenceModel", creditorModel());
        result.setString("creditorReference", creditorReference());
        result.setString("amount", formatAmount( parser.getAmount() ));
        // The currency is always written as "EUR", whatever the scan holds.
        result.setString("currency", "EUR");

        // The execution date and statistics code are added only when non-empty, so otherwise their
        // keys are absent.
        String executionDate = parser.getExecutionDate();
        if (!TextUtils.isEmpty(executionDate)) {
            result.setString("executionDate", executionDate);
        }

        if(!TextUtils.isEmpty(parser.getStatisticsCode())){
            result.setString("statisticsData.statisticsRecordList.statisticsRecord[0].code", parser.getStatisticsCode());
        }

        result.setString("paymentDetails", parser.getPaymentDetails());
        result.setString("type", type);

        return result;
    }

}
