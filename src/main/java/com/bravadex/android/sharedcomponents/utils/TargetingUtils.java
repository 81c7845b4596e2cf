/*
 * Turns a Targeting object into one readable summary covering gender, age range, interests,
 * languages, relationship statuses, locations and networks. getTargetingString first calls
 * extractData, which resets a set of static lists and age strings and refills them from the
 * Targeting. It then joins each non-empty list into its own clause. Because that state is static,
 * all callers share it and each call overwrites the results of the previous one. Numeric codes for
 * gender, interest and relationship are mapped to words, and codes without a mapping are dropped.
 */
package com.bravadex.android.sharedcomponents.utils;

import com.bravadex.sdk.dto.Autocomplete;
import com.bravadex.sdk.dto.Targeting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TargetingUtils {

  /**
   * Holds the "name" values from the autocomplete countries; the lists below follow the same
   * pattern for their own categories.
   */
  private static List<String> country = new ArrayList<>();
  private static List<String> region = new ArrayList<>();
  private static List<String> city = new ArrayList<>();
  private static List<String> gender = new ArrayList<>();
  private static List<String> interestedIn = new ArrayList<>();
  private static List<String> relationship = new ArrayList<>();
  private static List<String> language = new ArrayList<>();
  private static List<String> college = new ArrayList<>();
  private static List<String> major = new ArrayList<>();
  private static List<String> work = new ArrayList<>();
  private static List<String> gradYear = new ArrayList<>();

  /**
   * Kept as strings, and null means that bound is not set.
   */
  private static String minAge = null;
  private static String maxAge = null;

  /**
   * Example: genders [1, 2] and ageMin 18 with no ageMax give "Male and Female. Age 18+." once the
   * trailing space is trimmed. A Targeting with nothing set gives "".
   */
  public static String getTargetingString(Targeting targeting) {
    extractData(targeting);

    StringBuilder sb = new StringBuilder();
    if (!gender.isEmpty()) {
      sb.append(StringUtils.join(gender, " and ")).append(". ");
    }
    // Three cases: both bounds give "Age 18-35. ", only a max gives "Age ≤35. " and only a min
    // gives "Age 18+. ". With neither bound, no age clause is written.
    if (minAge != null && maxAge != null) {
      sb.append("Age ").append(minAge).append("-").append(maxAge).append(". ");
    } else if (minAge == null && maxAge != null) {
      sb.append("Age ").append("\u2264").append(maxAge).append(". ");
    } else if (minAge != null) {
      sb.append("Age ").append(minAge).append("+. ");
    }
    if (!interestedIn.isEmpty()) {
      sb.append("Interested in ").append(StringUtils.join(interestedIn, " and "))
          .append(". ");
    }
    if (!language.isEmpty()) {
      sb.append("Speaks ").append(StringUtils.join(language, ", ")).append(". ");
    }
    if (!relationship.isEmpty()) {
      sb.append(StringUtils.join(relationship, ", ")).append(". ");
    }
    if (!country.isEmpty()) {
      sb.append(StringUtils.join(country, ", ")).append(". ");
    }
    if (!region.isEmpty()) {
      sb.append(StringUtils.join(region, ", ")).append(". ");
    }
    if (!city.isEmpty()) {
      sb.append(StringUtils.join(city, ", ")).append(". ");
    }
    // College, major, work and grad year values are merged into one list in that order and joined
    // with commas under a single "In networks:" prefix.
    if (!college.isEmpty() || !major.isEmpty() || !work.isEmpty() || !gradYear.isEmpty()) {
      sb.append("In networks: ");
      List<String> allNetworks = new ArrayList<>();
      if (college != null) {
        allNetworks.addAll(college);
      }
      if (major != null) {
        allNetworks.addAll(major);
      }
      if (work != null) {
        allNetworks.addAll(work);
      }
      if (gradYear != null) {
        allNetworks.addAll(gradYear);
      }
      sb.append(StringUtils.join(allNetworks, ", ")).append(". ");
    }

    // trim() removes the space left after the last ". ".
    return sb.toString().trim();
  }

  @SuppressWarnings("unchecked")
  private static void extractData(Targeting targeting) {
    country.clear();
    region.clear();
    city.clear();
    language.clear();
    college.clear();
    major.clear();
    gradYear.clear();
    work.clear();
    minAge = null;
    maxAge = null;
    gender.clear();
    interestedIn.clear();
    relationship.clear();

    // Location, language and college data all come from the autocomplete part, so those lists stay
    // empty when it is null; work networks and ages are still read.
    if (targeting.getAutocomplete() != null) {

      Autocomplete autocomplete = targeting.getAutocomplete();

      addTargetingDataToList(autocomplete.getCountries(), country);
      addTargetingDataToList(autocomplete.getRegions(), region);
      addTargetingDataToList(autocomplete.getCities(), city);
      addTargetingDataToList(autocomplete.getLocales(), language);

      addTargetingDataToList(autocomplete.getCollegeNetworks(), college);
      addTargetingDataToList(autocomplete.getCollegeMajors(), major);
      addTargetingDataToList(autocomplete.getCollegeYears(), gradYear);
    }

    addTargetingDataToList(targeting.getWorkNetworks(), work);

    if (targeting.getAgeMin() != null) {
      minAge = targeting.getAgeMin().toString();
    }
    if (targeting.getAgeMax() != null) {
      maxAge = targeting.getAgeMax().toString();
    }
    if (targeting.getGenders() != null) {
      // Replaced with a fresh list rather than cleared. 1 maps to "Male" and 2 to "Female", and
      // other codes are skipped.
      gender = new ArrayList<>();
      List<Integer> genders = targeting.getGenders();
      for (Integer g : genders) {
        if (g.equals(1)) {
          gender.add("Male");
        } else if (g.equals(2)) {
          gender.add("Female");
        }
      }
    }
    if (targeting.getInterestedIn() != null) {
      interestedIn = new ArrayList<>();
      List<Integer> interested_in = targeting.getInterestedIn();
      // 1 maps to "men" and 2 to "women", and other codes are skipped.
      for (Integer g : interested_in) {
        if (g.equals(1)) {
          interestedIn.add("men");
        } else if (g.equals(2)) {
          interestedIn.add("women");
        }
      }
    }

    if (targeting.getRelationshipStatuses() != null) {
      relationship = new ArrayList<>();
      List<Integer> relationshipStatuses = targeting.getRelationshipStatuses();
      // Codes 1 to 4 map to the four status labels in order; any other code adds nothing.
      for (Integer relationshipStatus : relationshipStatuses) {
        if (relationshipStatus.equals(1)) {
          relationship.add("Single");
        } else if (relationshipStatus.equals(2)) {
          relationship.add("In a relationship");
        } else if (relationshipStatus.equals(3)) {
          relationship.add("Engaged");
        } else if (relationshipStatus.equals(4)) {
          relationship.add("Married");
        }
      }
    }
  }

  /**
   * Copies each map's "name" entry as a string into the target list, replacing what it held. Null
   * or empty data leaves the list untouched, and a map without a "name" entry makes toString throw
   * a NullPointerException.
   */
  private static void addTargetingDataToList(List<LinkedHashMap<String, Object>> data,
      List<String> listToAddTo) {
    if (data != null && !data.isEmpty()) {
      listToAddTo.clear();
      for (LinkedHashMap map : data) {
        listToAddTo.add(map.get("name").toString());
      }
    }
  }
}
