/*
 * Holds one analytics hit as plain fields and turns it, in buildHit, into the parameter map a
 * Google Analytics tracker sends. The hit type picks a builder from HitBuilders; session,
 * campaign, raw params, custom dimensions and metrics, products, impressions and promotions are
 * then applied to that builder in a fixed order before build.
 */
package com.elsarix.extension.googleanalytics.controller;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A hit as ActionScript describes it (see SendFunction.hitFromFREObject), turned into the
 * parameters a tracker sends by the builder for its type.
 */
public class Hit 
{
	public String 					type;
	public boolean 					newSession;
	public boolean 					nonInteraction;
	public String 					campaignParamsFromUrl;
	public Map<String, String> 		params;
	
	/**
	 * Keyed by dimension or metric index. These maps and the lists below start empty, so a hit
	 * with nothing added simply skips their loops.
	 */
	public Map<Integer, String> 	customDimensions 	= new HashMap<Integer, String>();
	public Map<Integer, Float> 		customMetrics 		= new HashMap<Integer, Float>();
	
	public List<Product> 			products 			= new ArrayList<Product>();
	public ProductAction 			productAction;
	
	/**
	 * Parallel lists: the impression list name at index i belongs to the product at the same index
	 * in impressionProducts.
	 */
	public List<String> 			impressionLists 	= new ArrayList<String>();
	public List<Product> 			impressionProducts 	= new ArrayList<Product>();
	
	public List<Promotion> 			promotions 			= new ArrayList<Promotion>();
	public String 					promotionAction;
	
	
	/**
	 * Returns null for a hit type that has no builder. Params without a value are left out.
	 */
	public Map<String, String> buildHit()
	{
		HitBuilders.HitBuilder builder = builderForType( type );
		if (builder == null) return null;
		
		// newSession only ever adds the start flag, so false leaves the builder as it is;
		// nonInteraction, by contrast, is set on every hit, true or false.
		if (newSession) builder.setNewSession();
		builder.setNonInteraction( nonInteraction );
		// An empty campaign URL is treated like null and skipped.
		if (campaignParamsFromUrl != null && campaignParamsFromUrl.length() > 0) 
			builder.setCampaignParamsFromUrl( campaignParamsFromUrl );
		
		if (params != null)
		{
			for (Map.Entry<String, String> param : params.entrySet())
			{
				if (param.getValue() != null) builder.set( param.getKey(), param.getValue() );
			}
		}
		for (Map.Entry<Integer, String> cd : customDimensions.entrySet())
		{
			builder.setCustomDimension( cd.getKey(), cd.getValue() );
		}
		for (Map.Entry<Integer, Float> cm : customMetrics.entrySet())
		{
			builder.setCustomMetric( cm.getKey(), cm.getValue() );
		}
		
		for (Product product : products)
		{
			builder.addProduct( product );
		}
		if (productAction != null) builder.setProductAction( productAction );
		
		// The loop walks impressionProducts and reads the name at the same index, so
		// impressionLists must hold at least as many entries or get throws
		// IndexOutOfBoundsException; surplus names are ignored.
		for (int i = 0; i < impressionProducts.size(); i++)
		{
			builder.addImpression( impressionProducts.get( i ), impressionLists.get( i ) );
		}
		
		for (Promotion promotion : promotions)
		{
			builder.addPromotion( promotion );
		}
		if (promotionAction != null && promotionAction.length() > 0) 
			builder.setPromotionAction( promotionAction );
		
		return builder.build();
	}
	
	
	private static HitBuilders.HitBuilder builderForType( String type )
	{
		if ("screenview".equals( type )) return new HitBuilders.ScreenViewBuilder();
		if ("event".equals( type )) return new HitBuilders.EventBuilder();
		if ("timing".equals( type )) return new HitBuilders.TimingBuilder();
		if ("social".equals( type )) return new HitBuilders.SocialBuilder();
		if ("exception".equals( type )) return new HitBuilders.ExceptionBuilder();
		return null;
	}
	
}
