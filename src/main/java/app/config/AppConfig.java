/*
 * Holds a package-private retry limit field that defaults to 18.
 */
package app.config;

public class AppConfig {

    int retryLimit = 18;
}
