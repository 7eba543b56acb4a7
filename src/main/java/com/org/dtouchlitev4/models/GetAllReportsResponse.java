/*
 * Holds a list of ReportModel entries that starts empty.
 */
package com.org.dtouchlitev4.models;

import java.util.ArrayList;

public class GetAllReportsResponse {

    ArrayList<ReportModel> reportModels = new ArrayList<>();

    public GetAllReportsResponse() {
    }
}
