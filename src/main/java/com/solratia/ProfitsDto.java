/*
 * Holds one profits summary parsed from the API response. Fields start at zero or empty, so values
 * that are never read stay defined. Results and Meta are inner classes, created with each outer
 * object.
 */
package com.solratia;

public class ProfitsDto {
     public Results results = new Results();
     public Meta meta = new Meta();

     public class Results{
         public double gross = 0;
         public double grossDiff = 0;
         public int orders = 0;
         public int units = 0;
         public int unitsDiff = 0;
         public int promos = 0;
         public int refunds = 0;
         public double netProfit = 0;
         public double netProfitDiff = 0;
         public int margin = 0;
         public int marginDiff = 0;
     }

     public class Meta{
         public String period = "";
         public String dateFrom = "";
         public String dateTo = "";
     }
}
