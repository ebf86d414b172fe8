package com.brametor.android.api;

import android.net.Uri;

public class ProviderConstants {

  public static final String AUTHORITY = "com.brametor.android.core.provider.launcher";  
  public static final String freeServicesFolderPath = "freeservicesfolder";
  public static final String paidServicesFolderPath = "paidservicesfolder";
  public static final String freeServicesPath = "freeservices";
  public static final String paidServicesPath = "paidservices";
  
  public static final String freeServicesFolderUri = "content://" + AUTHORITY + "/" + freeServicesFolderPath;
  public static final String paidServicesFolderUri = "content://" + AUTHORITY + "/" + paidServicesFolderPath;
  public static final String freeServicesUri = "content://" + AUTHORITY + "/" + freeServicesPath;
  public static final String paidServicesUri = "content://" + AUTHORITY + "/" + paidServicesPath;
  
  /**
   * Parsing here gives callers one shared Uri instance per constant instead of parsing the string
   * on each use.
   */
  public static final Uri    FREE_SERVICES_FOLDER_URI = Uri.parse(freeServicesFolderUri);
  public static final Uri    PAID_SERVICES_FOLDER_URI = Uri.parse(paidServicesFolderUri);
  public static final Uri    FREE_SERVICES_URI =  Uri.parse(freeServicesUri);
  public static final Uri    PAID_SERVICES_URI = Uri.parse(paidServicesUri);
  


  /**
   * A separate authority from the launcher one, so catalog Uris address a different provider.
   */
  public static final String AUTHORITY_DISCOVERY = "com.brametor.android.core.provider.discovery";  
  public static final String freePlansPath = "freeplans";
  public static final String paidPlansPath = "paidplans";
  
  public static final String freePlansCatalogUri = "content://" + AUTHORITY_DISCOVERY + "/" + freePlansPath;
  public static final String paidPlansCatalogUri = "content://" + AUTHORITY_DISCOVERY + "/" + paidPlansPath;
  
  public static final Uri FREE_CATALOG_URI =  Uri.parse(freePlansCatalogUri);
  public static final Uri PAID_CATALOG_URI = Uri.parse(paidPlansCatalogUri);
  

  public static final String AUTHORITY_PROMO_BANNER = "com.brametor.android.core.provider.promobanners";  
  
  public static final String activePlansPath = "plans";
  /**
   * Has the same value as activePlansPath but serves as an extra key, not a path.
   */
  public static final String PLAN_EXTRA = "plans";
  public static final String AUTHORITY_ACTIVE_PLANS = "com.brametor.android.core.provider.activeplans";  
  public static final String PLAN_INFORMATION_RECORDS_EXTRA = "planInfoRecords";
  public static final String activePlansUri = "content://" + AUTHORITY_ACTIVE_PLANS + "/" + activePlansPath;
  public static final Uri ACTIVE_PLANS_URI = Uri.parse(activePlansUri);

  public static final String promoBannerIdsPath = "banners";
  public static final String promoBannerIdsUri = "content://" + AUTHORITY_PROMO_BANNER + "/" + promoBannerIdsPath;
  public static final String PROMO_BANNER_IDS_EXTRA = "banner_ids";
  public static final Uri PROMO_BANNER_IDS_URI = Uri.parse(promoBannerIdsUri);

  public static final String promoBannerUri = "content://" + AUTHORITY_PROMO_BANNER + "/" 
          + promoBannerIdsPath + "/" + "*";
  public static final String PROMO_BANNER_EXTRA = "promo_banner";
  /**
   * Parsed from the string above, so its last path segment is the literal *.
   */
  public static final Uri PROMO_BANNER_URI = Uri.parse(promoBannerUri);
}
