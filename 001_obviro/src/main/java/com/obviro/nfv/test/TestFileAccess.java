/*
 * Command-line checks of whether a string names a reachable resource, printing diagnostics to the
 * console along the way. validateUrl parses the string as a URL and dispatches on its scheme: HTTP
 * goes to validateHttpUrl, which sends a HEAD request, and FTP goes to validateFtpUrl, which opens
 * a stream. validateFileUrl checks a path on the file system with File. validateUrlUri only checks
 * that the string parses as a URI with a path. main runs each command-line argument, or a fixed
 * set of sample strings, through these checks. The only shared state is the JVM-wide redirect
 * setting that validateHttpUrl changes.
 */
package com.obviro.nfv.test;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.FilenameUtils;

public class TestFileAccess {

    /**
     * Only checks syntax and never contacts the resource. A string with an illegal URI character,
     * such as a leading backslash, throws URISyntaxException and gives false.
     */
    public static Boolean validateUrlUri(String urlVal) {

        try {
            URI uri = new URI(urlVal);
            if (uri != null) {
                System.out.println("URI Object is set to: \n");
                System.out.println("  Scheme: " + uri.getScheme());
                System.out.println("  Host: " + uri.getHost());
                System.out.println("  Port: " + uri.getPort());
                System.out.println("  Authority: " + uri.getAuthority());
                System.out.println("  UserInfo: " + uri.getUserInfo());
                System.out.println("  Raw Path: " + uri.getRawPath());
                System.out.println("  Path: " + uri.getPath());
                // Opaque URIs such as "mailto:x" have a null path and so return false.
                // "//host/a/b.txt" has path "/a/b.txt" and returns true.
                String path = uri.getPath();
                if (path != null && path.length() > 0) {
                    return true;
                }
            }
        } catch (URISyntaxException se) {
            System.err.println("URI Syntax Error occurred tyring to create a URI ojbect for URL: " + urlVal);
            System.err.println(se.getMessage());
        } catch (Exception e) {
            System.err.println("Exception occurred tyring to create a URI ojbect for URL. \n" + urlVal);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The java.net.URL constructor rejects a string with no scheme or an unknown scheme by
     * throwing MalformedURLException. So a path like "//host/dir/file.txt" returns false here
     * rather than being checked as a file.
     */
    public static Boolean validateUrl(String urlVal) {
        
        try {
            System.out.println("\n***** Execute validate URL Test for URL: " + urlVal + " *****");
                    
            URL url = new URL(urlVal);
            System.out.println("validateURL method: URL is set valid and set to: " + url.toString());
            String protocol = url.getProtocol().toLowerCase();
            
            if (protocol == null || protocol.isEmpty()) {
                // No protocol, so validate it as a file path.
                return Boolean.valueOf(validateFileUrl(urlVal));
            }else{
                switch(protocol) {
                    case "http" : 
                        return Boolean.valueOf(validateHttpUrl(urlVal));
                    case "ftp" :
                        return Boolean.valueOf(validateFtpUrl(urlVal));
                    default:
                        return true;
                         
                }
            }
        } catch (MalformedURLException e1) {
                System.err.println("validateURL - URL is not valid and is malformed: " + urlVal);
        } catch (Exception e2) {
                System.err.println("validateURL - Unexpected exception occurred: " + e2.getMessage());
        }
        return false;
	 
    }
    
    /**
     * Success means the built-in FTP handler could open a read stream, because getInputStream is
     * the call that logs in and fetches the file. A missing remote file surfaces as
     * FileNotFoundException. Other I/O failures also return false, and any other exception is
     * swallowed silently.
     */
    public static Boolean validateFtpUrl(String urlVal) {
        InputStream inputStream;
        Boolean isValid = Boolean.valueOf(false);
        try {
            URL url = new URL(urlVal);
            URLConnection urlc = url.openConnection();
            inputStream = urlc.getInputStream();
            System.out.println("validateFttpUrl method - FTP inputStream created. " + inputStream);
            if (urlc != null) {
                System.out.println("validateFttpUrl method - URL valid and set to: " + urlc.getURL());
                return true;
            }
            
        } catch (FileNotFoundException fe) {
            System.err.println("File not found Exception occurred during validation of URL: " + urlVal);
            System.err.println(fe.getMessage());
        } catch (IOException ex) {
            System.err.println("Could not establish/validate an FTP connection to URL: " + urlVal);
            System.err.println(ex.getMessage());
        } catch (Exception e) {
        
        }
         // isValid is never reassigned, so every path that reaches this line returns false.
         return isValid;
    }

    
    public static Boolean validateHttpUrl(String urlVal) {
        try {
            // setFollowRedirects is static and applies to every HttpURLConnection created
            // afterwards in the JVM. A redirect response is therefore reported as it is, and a 301
            // or 302 gives false.
            HttpURLConnection.setFollowRedirects(false);
            
            HttpURLConnection con = (HttpURLConnection) new URL(urlVal).openConnection();
            // HEAD fetches only the status line and headers, so a large file is not downloaded
            // just to check it. Only exactly 200 counts as valid: 204, 3xx and 404 all return
            // false.
            con.setRequestMethod("HEAD");
            System.out.println("validateUrl method - HTTP HEAD Txn Result for URL + " + urlVal + ": " + con.getResponseCode());
            return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            System.err.println("ERROR: validateUrl method - Unexpected error occurred: ");
            e.printStackTrace();
        }
        
        return false;
        
    }
    
    /**
     * Requires an existing regular file, so a directory or a missing path returns false.
     * separatorsToSystem turns both slash kinds into the platform separator, so on Unix
     * "\\host\a.txt" becomes "//host/a.txt".
     */
    public static Boolean validateFileUrl(String urlVal){
        Boolean isValid = Boolean.valueOf(false);
         
        try {          
            // Convert the path to the system separator format and validate using File.
            String fp = FilenameUtils.separatorsToSystem(urlVal);
            System.out.println("*** URL: " + urlVal + " converted to path: " + fp + " ***");
            File file1 = new File(fp);
            if (file1 != null) {
                System.out.println("validateFileUrl method - Does File " + urlVal + " Exist? " + file1.exists());
                System.out.println("validateFileUrl method - Is File " + urlVal + " a file? " + file1.isFile());
            } 
            // isValid is set before getCanonicalPath runs. If that call throws IOException, the
            // catch prints it but the method still returns true.
            if (file1.exists() && file1.isFile()) {
                isValid = true;
                if (isValid) {
                    System.out.println("File " + fp + " getAbsolutePath: " + file1.getAbsolutePath());
                    System.out.println("File " + fp + " getCanonicalPath: " + file1.getCanonicalPath());
                    System.out.println("File " + fp + " getPath: " + file1.getPath());
                    System.out.println("File " + fp + " toPath: " + file1.toPath());
                }
            }
             
        } catch (FileNotFoundException fe) {
            System.err.println("File not found Exception occurred during validation of URL: " + urlVal);
            System.err.println(fe.getMessage());
        } catch (Exception e) {
            System.err.println("Unexpected exception occurred validating file: ");
            System.err.println(e.getMessage());
            e.printStackTrace();
        }
        return isValid;
    }
    
    /**
     * With no arguments, main runs the built-in HTTP, FTP and file samples, including ones
     * expected to fail.
     */
    public static void main(String[] args) {
        String httpURL = "http://192.168.54.40/vnf/images/sonus/test.txt";
        String badHttpURL = "http://192.168.54.40/vnf/images/sonus/badfilename.txt";
        String ftpURL = "ftp://192.168.54.40/vnf/images/sonus/test.txt";
        String badFtpURL = "ftp://192.168.54.40/vnf/images/sonus/badfilename.txt";
        
        // Windows File Path Formats
        String pathWinBkSlash = "\\\\192.168.54.40\\vnf\\images\\sonus\\test.txt";
        String pathWinFwdSlash = "//192.168.54.40/vnf/images/sonus/test.txt";
        
        String fileUrlFwdSlash = "file:////192.168.54.40/vnf/images/sonus/test.txt";
        
        // test OS Type
        String osname = System.getProperty("os.name");
        System.out.println("Tests run on OS Type: " + osname);
        if (args.length > 0){
            for (int i=0; i < args.length; i++) {
                System.out.println("TEST 1.1." + i + ": Is " + args[i] + " URL valid: " + validateUrl(args[i]));
                System.out.println("TEST 1.2." + i + ": Is " + args[i] + " URL a valid URI: " + validateUrlUri(args[i]));
            } 
        } else if (args.length == 0) {
        
        
        System.out.println("TEST 1: Is HTTP URL " + httpURL + " Valid: " + validateUrl(httpURL));
        System.out.println("TEST 2: Is FTP URL " + ftpURL + " Valid: " + validateUrl(ftpURL));
        System.out.println("TEST 3.1: Is File: Path Fwd Slash " + fileUrlFwdSlash + " Valid: " + validateUrl(fileUrlFwdSlash));
        System.out.println("TEST 3.2: Is File: Win Fwd Slash Path " + pathWinFwdSlash + " Valid: " + validateUrl(pathWinFwdSlash));
        // The backslash form goes straight to validateFileUrl, because validateUrl would reject it
        // as having no protocol.
        System.out.println("TEST 3.3: Is Path Windows Back Slash " + pathWinBkSlash + " Valid: " + validateFileUrl(pathWinBkSlash));
        System.out.println("TEST 4.1: Is Bad HTTP URL Valid: " + validateUrl(badHttpURL));
        System.out.println("TEST 4.2:  Is Bad FTP URL Valid: " + validateUrl(badFtpURL));
        System.out.println("TEST 5.1: Is URI Valid for HTTP URL: " + validateUrlUri(httpURL));
        System.out.println("TEST 5.2: Is URI Valid for Windows Back Slash URL: " + validateUrlUri(pathWinBkSlash));
           
       }

    }

}
