/*
 * Turns an ActionScript hit description into a Hit and sends it through the tracker named by the
 * caller. call reads the tracker id from args[0], the hit object from args[1] and a list of
 * parameter keys from args[2]. hitFromFREObject copies the fixed fields, the listed params and the
 * custom dimensions and metrics, and hands products, product actions and promotions to three
 * helper builders. Each builder catches its own exceptions and returns what it has built so far,
 * so a bad field stops that object from being filled but does not stop the send.
 */
package com.elsarix.extension.googleanalytics.functions.tracker;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.googleanalytics.GoogleAnalyticsContext;
import com.elsarix.extension.googleanalytics.controller.Hit;
import com.elsarix.extension.googleanalytics.utils.Errors;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.HashMap;

public class SendFunction
	implements FREFunction
{
	public static final String TAG = "SendFunction";
	
	/**
	 * validParams lists the only keys copied from the params object. A key whose property comes
	 * back null is still stored, with a null value, so the map gets one entry for each listed key.
	 */
	public static Hit hitFromFREObject( FREObject inO, String[] validParams )
	{
		Hit h = new Hit();
		try
		{
			// Any exception from here on jumps to the catch, and every later field keeps the
			// default that Hit gave it.
			h.type = inO.getProperty( "type" ).getAsString();
			h.newSession = inO.getProperty( "newSession" ).getAsBool();
			h.nonInteraction = inO.getProperty( "nonInteraction" ).getAsBool();
			h.campaignParamsFromUrl = inO.getProperty( "campaignParamsFromUrl" ).getAsString();

			h.params = new HashMap<>();
			FREObject op = inO.getProperty( "params" );
			for (String k : validParams)
			{
				FREObject o  = op.getProperty( k );
				String val = o == null ? null : o.getAsString();
				h.params.put( k, val );
			}
			
			// These two arrays have no null check. A missing array throws, which skips products,
			// the product action, impressions and promotions.
			FREArray cda = (FREArray)inO.getProperty( "customDimensions" );
			for (int i=0; i<cda.getLength(); i++)
			{
				FREObject cd = cda.getObjectAt(i);
				h.customDimensions.put( cd.getProperty( "index" ).getAsInt(), cd.getProperty( "dimension" ).getAsString() );
			}

			FREArray cma = (FREArray)inO.getProperty( "customMetrics" );
			for (int i=0; i<cma.getLength(); i++)
			{
				FREObject cm = cma.getObjectAt(i);
				// The metric is read as a double and narrowed to float, so values that need more
				// than float precision are rounded.
				h.customMetrics.put( cm.getProperty( "index" ).getAsInt(), (float)cm.getProperty( "metric" ).getAsDouble() );
			}
			
			// Products
			
			FREArray arr = (FREArray)inO.getProperty( "products" );
			// Products are optional; a null array leaves h.products untouched.
			if (arr != null)
			{
				for (int i = 0; i < arr.getLength(); i++)
				{
					Product product = productFromFREObject( arr.getObjectAt( i ) );
					h.products.add( product );
				}
			}

			// This is null when productAction is absent or has no action property.
			h.productAction = productActionFromFREObject( inO.getProperty( "productAction" ) );
			
			
			// Product Impressions
			
			FREArray listsArray = (FREArray)inO.getProperty( "impressionLists" );
			FREArray productsArray = (FREArray)inO.getProperty( "impressionProducts" );
			if (productsArray != null && listsArray != null)
			{
				// Lists and products are paired by index, and only the first min(lengths) pairs
				// are used. For example, 3 lists and 5 products give 3 impressions, so both lists
				// stay the same length.
				for (int i = 0; i < Math.min( listsArray.getLength(), productsArray.getLength() ); i++)
				{
					Product product = productFromFREObject( productsArray.getObjectAt( i ) );
					String  list    = listsArray.getObjectAt( i ).getAsString();
					h.impressionLists.add(list);
					h.impressionProducts.add(product);
				}
			}
			
			
			// Promotion Impressions
			
			arr = (FREArray)inO.getProperty( "promotions" );
			if (arr != null)
			{
				for (int i = 0; i < arr.getLength(); i++)
				{
					Promotion promotion = promotionFromFREObject( arr.getObjectAt( i ) );
					h.promotions.add( promotion );
				}
			}

			// This is read last, so any earlier exception leaves it unset.
			h.promotionAction = inO.getProperty( "promotionAction" ).getAsString();
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return h;
	}
	
	
	/**
	 * Strings of length 0 and negative numbers count as not set, and their setters are skipped.
	 * Zero passes the >= 0 tests, so a position or price of 0 is set. Each property is fetched
	 * twice: once for the test and once for the setter.
	 */
	public static Product productFromFREObject( FREObject inO )
	{
		Product product = new Product();
		try
		{
			String str = inO.getProperty( "brand" ).getAsString();
			if (str.length() > 0) product.setBrand( inO.getProperty( "brand" ).getAsString() );
			
			str = inO.getProperty( "category" ).getAsString();
			if (str.length() > 0) product.setCategory( inO.getProperty( "category" ).getAsString() );
			
			str = inO.getProperty( "couponCode" ).getAsString();
			if (str.length() > 0) product.setCouponCode( inO.getProperty( "couponCode" ).getAsString() );
			
			str = inO.getProperty( "id" ).getAsString();
			if (str.length() > 0) product.setId( inO.getProperty( "id" ).getAsString() );
			
			str = inO.getProperty( "name" ).getAsString();
			if (str.length() > 0) product.setName( inO.getProperty( "name" ).getAsString() );
			
			int i = inO.getProperty( "position" ).getAsInt();
			if (i >= 0) product.setPosition( inO.getProperty( "position" ).getAsInt() );
			
			double d = inO.getProperty( "price" ).getAsDouble();
			if (d >= 0) product.setPrice( inO.getProperty( "price" ).getAsDouble() );
			
			i = inO.getProperty( "quantity" ).getAsInt();
			if (i >= 0) product.setQuantity( inO.getProperty( "quantity" ).getAsInt() );
			
			str = inO.getProperty( "variant" ).getAsString();
			if (str.length() > 0) product.setVariant( inO.getProperty( "variant" ).getAsString() );

			FREArray cda = (FREArray)inO.getProperty( "customDimensions" );
			for (int n = 0; n < cda.getLength(); n++)
			{
				FREObject cd = cda.getObjectAt(n);
				product.setCustomDimension( cd.getProperty( "index" ).getAsInt(), cd.getProperty( "dimension" ).getAsString() );
			}

			FREArray cma = (FREArray)inO.getProperty( "customMetrics" );
			for (int n = 0; n < cma.getLength(); n++)
			{
				FREObject cm = cma.getObjectAt(n);
				// Product metrics are read with getAsInt, while hit-level metrics are read as
				// floats.
				product.setCustomMetric( cm.getProperty( "index" ).getAsInt(), cm.getProperty( "metric" ).getAsInt() );
			}
			
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}

		return product;
	}
	

	/**
	 * The action string is required; without it the method returns null. The value -1 marks
	 * checkoutStep and the three transaction amounts as unset, so 0 is sent as a real value.
	 * Strings of length 0 are skipped.
	 */
	public static ProductAction productActionFromFREObject( FREObject inO )
	{
		ProductAction productAction = null;
		try
		{
			if (inO != null)
			{
				if (inO.getProperty( "action" ) != null)
				{
					productAction = new ProductAction( inO.getProperty( "action" ).getAsString() );
					
					// A failure on any property after the constructor returns the action with only
					// the earlier fields set.
					String str = inO.getProperty( "checkoutOptions" ).getAsString();
					if (str.length() > 0) productAction.setCheckoutOptions( str );
					
					int i = inO.getProperty( "checkoutStep" ).getAsInt();
					if (i != -1) productAction.setCheckoutStep( i );
					
					str = inO.getProperty( "productActionList" ).getAsString();
					if (str.length() > 0) productAction.setProductActionList( str );
					
					str = inO.getProperty( "productListSource" ).getAsString();
					if (str.length() > 0) productAction.setProductListSource( str );
					
					str = inO.getProperty( "transactionAffiliation" ).getAsString();
					if (str.length() > 0) productAction.setTransactionAffiliation( str );
					
					str = inO.getProperty( "transactionCouponCode" ).getAsString();
					if (str.length() > 0) productAction.setTransactionCouponCode( str );
					
					str = inO.getProperty( "transactionId" ).getAsString();
					if (str.length() > 0) productAction.setTransactionId( str );
					
					double d = inO.getProperty( "transactionRevenue" ).getAsDouble();
					if (d != -1.0) productAction.setTransactionRevenue( d );
					
					d = inO.getProperty( "transactionShipping" ).getAsDouble();
					if (d != -1.0) productAction.setTransactionShipping( d );
					
					d = inO.getProperty( "transactionTax" ).getAsDouble();
					if (d != -1.0) productAction.setTransactionTax( d );
				}
			}
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return productAction;
	}
	

	/**
	 * Returns null only for a null input. All four fields, position included, are read as strings
	 * and set only when their length is greater than 0.
	 */
	public static Promotion promotionFromFREObject( FREObject inO )
	{
		Promotion promotion = null;
		try
		{
			if (inO != null)
			{
				promotion = new Promotion();
				
				String str = inO.getProperty( "creative" ).getAsString();
				if (str.length() > 0) promotion.setCreative( inO.getProperty( "creative" ).getAsString() );
				
				str = inO.getProperty( "id" ).getAsString();
				if (str.length() > 0) promotion.setId( inO.getProperty( "id" ).getAsString() );
				
				str = inO.getProperty( "name" ).getAsString();
				if (str.length() > 0) promotion.setName( inO.getProperty( "name" ).getAsString() );
				
				str = inO.getProperty( "position" ).getAsString();
				if (str.length() > 0) promotion.setPosition( inO.getProperty( "position" ).getAsString() );
			}
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return promotion;
	}
	
	
	/**
	 * The hit is parsed before gc.v is checked, so parsing runs even when sending is disabled. The
	 * function always returns null.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		try
		{
			String 				  	trackerID = args[0].getAsString();
			FREArray			    keysO     = (FREArray)args[2];
			String[] 	 			keys      = FREUtils.GetObjectAsArrayOfStrings( keysO );
			// The keys from args[2] decide which params entries are copied from the hit object.
			Hit   				  	hit       = hitFromFREObject( args[1], keys );
			
			GoogleAnalyticsContext  gc 		  = (GoogleAnalyticsContext)context;
			if (gc.v)
			{
				// If getTracker returns null for an unknown id, this line throws, and the catch
				// drops the hit.
				gc.controller().getTracker( trackerID ).send( hit );
			}
		}	
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return null;
	}

}
