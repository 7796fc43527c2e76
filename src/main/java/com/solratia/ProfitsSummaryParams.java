/*
 * Carries the account, auth token and display settings read from stored app data for one request.
 */
package com.solratia;

public class ProfitsSummaryParams {
    public String marketplace;
    public String token;
    public String sellerId;
    public String accountId;
    public String status;
    public String currency;
    public String country;
    public String period;
}
