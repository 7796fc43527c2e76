/*
 * Fetches the profits summary over HTTP on a background thread and delivers the parsed result to a
 * callback on the main thread. getTodayData stores the callback, builds the URL and starts the
 * task. doInBackground returns the raw body or null. onPostExecute parses the results object into
 * a ProfitsDto and calls the callback only when every field parsed.
 */
package com.solratia;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfitsTodayRequest extends AsyncTask<String,String,String> {
   /**
    * Set in getTodayData before execute and read in onPostExecute, so it must be assigned before
    * the task starts.
    */
   private IPostExecute postExecute ;
   interface  IPostExecute
   {
    void postExecute(ProfitsDto dto);
   }
    /**
     * The base URL comes from the profits.api system property when it is set, and from the
     * built-in default otherwise. Query values are appended as given, without encoding.
     */
    public void getTodayData(ProfitsSummaryParams appData,IPostExecute postExecute) {
        this.postExecute=postExecute;

        StringBuilder sb = new StringBuilder();
        sb.append(System.getProperty("profits.api", "https://members.example") + "/api/v1/profits/sales/summary");
        sb.append("?sellerId=");
        sb.append(appData.sellerId);
        sb.append("&marketplace=");
        sb.append(appData.marketplace);
        sb.append("&period=");
        sb.append(appData.period);
        sb.append("&accountId=");
        sb.append(appData.accountId);
        // The URL and token arrive in doInBackground as strings[0] and strings[1]. An AsyncTask
        // can be executed only once, so each fetch needs a new instance.
        this.execute(sb.toString(),appData.token);
    }
    /**
     * Runs off the main thread. Each line is appended with a trailing newline, which JSON parsing
     * ignores. Any IOException, including the one getInputStream throws for an HTTP error status,
     * is logged and yields null.
     */
    @Override
    protected String doInBackground(String... strings) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(strings[0]);
           urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestProperty("Accept","application/json");
            urlConnection.setRequestProperty("Authorization", "Bearer " + strings[1]);
            urlConnection.setRequestProperty("Content-Type","application/json");

            // set up some things on the connection
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append("\n");
            }
            return buffer.toString();
        }  catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally{
            // Runs after the return value is built, so the body is fully read before the
            // connection is dropped.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if(reader!=null){
                try{
                    reader.close();
                }catch (IOException exception){
                    exception.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Runs on the main thread with doInBackground's result.
     */
    @Override
    protected void onPostExecute(String strJson) {
        super.onPostExecute(strJson);
        try {
            // a failed request yields null, which has nothing to parse
            if (postExecute!=null && strJson!=null) {
                JSONObject dataJsonObj = new JSONObject(strJson);
                ProfitsDto dto =new ProfitsDto();

                // getJSONObject throws JSONException when results is missing or is not an object,
                // which also skips the callback.
                JSONObject results=  dataJsonObj.getJSONObject("results");
                // String.valueOf before parsing accepts both JSON numbers and numeric strings.
                // Fields read with Integer.parseInt need whole numbers. A missing key throws
                // JSONException, a null or fractional value NumberFormatException, and the
                // callback is then skipped.
                dto.results.gross = Double.parseDouble(String.valueOf( results.get("gross")));
                dto.results.grossDiff = Double.parseDouble(String.valueOf( results.get("grossDiff")));
                dto.results.orders = Integer.parseInt(String.valueOf(  results.get("orders")));
                dto.results.units = Integer.parseInt(String.valueOf( results.get("units")));
                dto.results.unitsDiff = Integer.parseInt(String.valueOf( results.get("unitsDiff")));
                dto.results.promos = Integer.parseInt(String.valueOf( results.get("promos")));
                dto.results.refunds = Integer.parseInt(String.valueOf( results.get("refunds")));
                dto.results.netProfit = Double.parseDouble(String.valueOf( results.get("netProfit")));
                dto.results.netProfitDiff = Double.parseDouble(String.valueOf( results.get("netProfitDiff")));
                dto.results.margin = Integer.parseInt(String.valueOf(results.get("margin")));
                dto.results.marginDiff = Integer.parseInt(String.valueOf(results.get("marginDiff")));

                // Logs the raw response body to standard output before handing over the result.
                System.out.println(strJson);
                postExecute.postExecute(dto);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

    }
}
